/*
 * Collects named file attachments and string properties, and creates each backing collection only
 * on its first add. Both getters return null until something has been added, so callers must
 * handle that case. Attachment is a plain holder for a name, a type and a file.
 */
package app.attachment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachmentStore {
    /**
     * Stays null until the first addAttachment call; after that it keeps insertion order and
     * accepts duplicates.
     */
    List<Attachment> attachments = null;
    /**
     * Stays null until the first putProperty call; a repeated key replaces the earlier value.
     */
    Map<String, String> properties = null;

    public void addAttachment(String name, String type, File file) {
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        attachments.add(new Attachment(name, type, file));
    }

    public void putProperty(String key, String value) {
        if (properties == null) {
            properties = new HashMap<>();
        }
        properties.put(key, value);
    }

    /**
     * Returns the field itself, so a caller's changes to the list show up in this store.
     */
    public List<Attachment> getAttachments() {
        return attachments;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public static class Attachment {
        String name;
        String type;
        File file;
        byte[] data;

        public Attachment(String name, String type, File file) {
            this.name = name;
            this.type = type;
            this.file = file;
            data = null;
        }

        public byte[] getData() {
            return data;
        }

        public File getFile() {
            return file;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
