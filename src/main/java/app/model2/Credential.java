package app.model2;

public class Credential extends ChannelAdapter
{
    /**
     * Stores both arguments as given in fields inherited from ChannelAdapter; nulls are kept.
     */
    public Credential(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
