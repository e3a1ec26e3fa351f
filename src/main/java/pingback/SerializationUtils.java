/*
 * Turns a Serializable object into bytes with Java object streams and back, logging any failure
 * and returning null instead of throwing.
 */
package pingback;

import app.io.FileUtils;
import logging.LogCore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializationUtils {
    public static <T extends Serializable> T deserialize(byte[] bytes) {
        ByteArrayInputStream byteStream = null;
        ObjectInputStream objectStream = null;
        Serializable result = null;

        try {
            byteStream = new ByteArrayInputStream(bytes);
            objectStream = new ObjectInputStream(byteStream);
            result = (Serializable)objectStream.readObject();
        } catch (IOException | ClassCastException | ClassNotFoundException e) {
            LogCore.handleException("byteArray2Object", e);
        } catch (Throwable t) {
            LogCore.logMessage("byteArray2Object-throwable", t.getMessage());
        } finally {
            FileUtils.closeQuietly(byteStream);
            FileUtils.closeQuietly(objectStream);
        }

        return (T) result;
    }

    public static byte[] serialize(Serializable serializable) {
        // Null input gives null; a failed write, for instance an object graph holding a
        // non-serializable field, is logged and also gives null.
        if (serializable == null) {
            return null;
        } else {
            ByteArrayOutputStream byteStream = null;
            ObjectOutputStream objectStream = null;
            byte[] result = null;

            try {
                byteStream = new ByteArrayOutputStream();
                objectStream = new ObjectOutputStream(byteStream);
                objectStream.writeObject(serializable);
                result = byteStream.toByteArray();
            } catch (Throwable t) {
                LogCore.handleException("object2ByteArray", t);
            } finally {
                FileUtils.closeQuietly(objectStream);
                FileUtils.closeQuietly(byteStream);
            }

            return result;
        }
    }
}
