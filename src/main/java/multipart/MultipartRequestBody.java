/*
 * Turns a MultipartFormData into an OkHttp multipart body of form type. The builder gathers files,
 * byte arrays and text fields into one form, and build hands that form to the BaseBody constructor
 * as body. create adds the form's parts first and then its fields, and toBytes serializes that
 * result by writing create into an okio buffer.
 */
package multipart;

import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.velreren.net.entity.BaseBody;

public class MultipartRequestBody extends BaseBody<MultipartFormData> {

    public MultipartRequestBody(MultipartRequestBuilder builder) {
        super(builder.form, "application/octet-stream");
        this.paramsEncoding = "";
    }

    /**
     * The whole multipart body as create() builds it, boundary included.
     */
    @Override
    protected byte[] toBytes() {
        okio.Buffer buffer = new okio.Buffer();
        try {
            create().writeTo(buffer);
        } catch (java.io.IOException e) {
            // If writing fails, the method returns an empty array instead of throwing.
            return new byte[0];
        }
        return buffer.readByteArray();
    }

    @Override
    public RequestBody create() {
        MultipartBody.Builder rb = new MultipartBody.Builder();
        rb.setType(MultipartBody.FORM);
        List<MultipartFormData.FormPart> parts = body.getParts();
        if (parts != null && parts.size() > 0) {
            for (MultipartFormData.FormPart part : parts) {
                // A part that has neither a file nor bytes is skipped without error.
                if (part.file != null) {
                    // Every file and byte part takes its media type from getContentType, not from
                    // its own file name or contents.
                    RequestBody file = RequestBody.create(MediaType.parse(this.getContentType()),
                                                          part.file);
                    rb.addFormDataPart(part.name, part.fileName, file);
                } else if (part.bytes != null) {
                    RequestBody file = RequestBody.create(MediaType.parse(this.getContentType()),
                                                          part.bytes);
                    rb.addFormDataPart(part.name, part.fileName, file);
                }
            }
        }
        Map<String, String> fields = body.getFields();
        if (fields != null && fields.size() > 0) {
            // Fields come after all the parts in the body, in HashMap iteration order rather than
            // the order they were added.
            for (String key : fields.keySet()) {
                rb.addFormDataPart(key, fields.get(key));
            }
        }
        return rb.build();
    }

    /**
     * Each add method returns this, so calls can be chained before build.
     */
    public static class MultipartRequestBuilder {

        private MultipartFormData form = new MultipartFormData();

        public MultipartRequestBuilder addFile(String name, String fileName, File file) {
            form.addFile(name, fileName, file);
            return this;
        }

        public MultipartRequestBuilder addBytes(String name, String fileName, byte[] bytes) {
            form.addBytes(name, fileName, bytes);
            return this;
        }

        public MultipartRequestBuilder addField(String name, String value) {
            // A null or empty name or value is dropped, so addField("note", "") adds nothing;
            // addFile and addBytes do no such check.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                form.addField(name, value);
            }
            return this;
        }

        public MultipartRequestBody build() {
            return new MultipartRequestBody(this);
        }
    }
}
