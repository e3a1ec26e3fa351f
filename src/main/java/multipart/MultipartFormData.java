/*
 * Collects the pieces of a multipart form. File parts and byte-array parts go into one list, and
 * plain text fields go into a map. Each collection is created only on the first add of its kind,
 * so the getters return null until something of that kind has been added.
 */
package multipart;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultipartFormData {

    List<FormPart> parts = null;
    Map<String, String> fields = null;

    public void addFile(String name, String fileName, File file) {
        if (parts == null) {
            parts = new ArrayList<FormPart>();
        }
        parts.add(new FormPart(name, fileName, file));
    }

    public void addBytes(String name, String fileName, byte[] bytes) {
        if (parts == null) {
            parts = new ArrayList<FormPart>();
        }
        parts.add(new FormPart(name, fileName, bytes));
    }

    public void addField(String name, String value) {
        if (fields == null) {
            fields = new HashMap<String, String>();
        }
        // A repeated name replaces the earlier value, and a HashMap does not keep the order in
        // which fields were added.
        fields.put(name, value);
    }

    public List<FormPart> getParts() {
        return parts;
    }

    public Map<String, String> getFields() {
        return fields;
    }

    /**
     * Each constructor sets exactly one of file or bytes and leaves the other null.
     */
    public static class FormPart {
        File file;
        byte[] bytes;
        String name;
        String fileName;

        public FormPart(String name, String fileName, File file) {
            this.name = name;
            this.fileName = fileName;
            this.file = file;
            this.bytes = null;
        }

        public FormPart(String name, String fileName, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.bytes = bytes;
            this.file = null;
        }
    }
}
