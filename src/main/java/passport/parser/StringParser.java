package passport.parser;

import org.json.JSONObject;

import parsing.AbsParser;

public class StringParser extends AbsParser<String> {

    @Override
    public String parse(JSONObject json) {
        // Gives the JSON text, or "null" for null input.
        return String.valueOf(json);
    }

}
