/*
 * Glide decoder that passes a File through unchanged by wrapping it in a FileResource. handles
 * accepts every file, and width, height and options never affect the result.
 */
package app.fileloader;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.file.FileResource;

import java.io.File;

public class FileModelLoader implements ResourceDecoder<File, File> {
    @Override
    public Resource<File> decode(File faceModel, int width, int height, Options options) {
        return new FileResource(faceModel);
    }

    @Override
    public boolean handles(File model, Options options) {
        return true;
    }
}
