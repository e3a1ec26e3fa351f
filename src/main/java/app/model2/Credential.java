/*
 * A ParamItem whose key and value are set at construction.
 */
package app.model2;

import app.model3.ParamItem;

public class Credential extends ParamItem
{
    public Credential(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
