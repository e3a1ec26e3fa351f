package app.fileloader;

import com.bumptech.glide.load.engine.Resource;

import loading.Options;
import loading.Transcoder;

import java.io.File;

/**
 * Width, height and options are ignored; only the file is passed on.
 */
public class FileModelLoader implements Transcoder<File, File> {
    @Override
    public Resource<File> decode(File faceModel, int width, int height, Options options) {
        return new FileDataFetcher(faceModel);
    }

    @Override
    public boolean handles(File model, Options options) {
        // Accepts every File model, whatever the options.
        return true;
    }
}
