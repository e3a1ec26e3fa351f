/*
 * Loads one part of danmaku data. A load strategy receives the part and a stream parser, whose
 * parse method copies the incoming bytes into an in-memory buffer kept in the stream field,
 * inflating them first for zipped streams. After a successful copy it builds a danmaku parser that
 * reads that buffer back through get(). The parsed list then goes to the callback, the buffer is
 * released, and a result code is stored on the part and returned. The buffer is a single field, so
 * loads run at the same time on one instance would share it.
 */
package danmaku.parser;

import app.danmaku.render.DanmakuList;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import danmaku.config.DanmakuParserBase;
import danmaku.config.DataSource2;
import danmaku.load.DanmakuLoadStrategy;
import danmaku.load.DanmakuStreamParser;
import danmaku.load.LoadCallback;
import danmaku.load.PartInfo;
import danmaku.util2.IoUtil;
import danmaku.util2.Logger2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

public class DanmakuStreamLoader implements DataSource2<InputStream> {

    private DanmakuContext context;
    private InputStream stream;

    public DanmakuStreamLoader(DanmakuContext danmakuContext) {
        context = danmakuContext;
    }

    /**
     * Does nothing when strategy is null; otherwise the strategy decides when parse or onFail is
     * called.
     */
    private void startLoad(final DanmakuLoadStrategy strategy, final PartInfo part,
                           final LoadCallback callback) {
        DanmakuStreamParser parser = new DanmakuStreamParser() {

            @Override
            public int parse(InputStream stream, boolean isZipStream) {
                DanmakuParserBase parser = null;
                int errorCode;
                // 2000 remains the result only when a parser ran, reported type 1000 and produced
                // a non-empty list.
                int result = 2000;
                DanmakuList danmakus = null;
                // A null stream still notifies the callback, with a null list, and records 1003.
                if (stream == null) {
                    if (callback != null) {
                        callback.onDanmakusLoaded(danmakus);
                    }
                    part.resultCode = 1003;
                    return 1003;
                }
                try {
                    try {
                        if (isZipStream) {
                            errorCode = inflateAndRead(stream);
                        } else {
                            errorCode = readStream(stream);
                        }
                        part.endPosition = System.currentTimeMillis();
                        // 1004 is readStream's success code. Parsing also needs a callback to take
                        // the results and a context to configure the parser. A part already marked
                        // failed is parsed by DanmakuLoader instead of the XML parser.
                        if (errorCode == 1004 && callback != null && context != null) {
                            parser = part.isFailed() ? new DanmakuLoader() : new DanmakuXmlParser();
                            parser.setContext(context);
                            parser.setRuleProvider(context.getRuleProvider());
                            parser.setDisplayer(context.getDisplayer());
                            parser.load(DanmakuStreamLoader.this);
                        }
                    } catch (final Exception e) {
                        // Any Exception from reading or parsing becomes 1104 for a failed part and
                        // 1100 otherwise, and the list is still delivered below.
                        errorCode = part.isFailed() ? 1104 : 1100;
                    }
                } catch (Throwable t) {
                    // still deliver what was parsed and free the buffer before rethrowing
                    if (callback != null) {
                        if (parser != null) {
                            danmakus = parser.getParser();
                            if (parser.getType() == 1000 && (danmakus == null || danmakus.isEmpty())) {
                                Logger2.info("HttpFileSource", "danmaku empty : %s",
                                        part.url);
                            }
                        }
                        part.startPosition = System.currentTimeMillis();
                        callback.onDanmakusLoaded(danmakus);
                    }
                    DanmakuStreamLoader.this.release();
                    throw t;
                }

                // Without a callback no parser was created, so the read code is returned as is.
                if (callback == null) {
                    DanmakuStreamLoader.this.release();
                    part.resultCode = errorCode;
                    return errorCode;
                }
                if (parser != null) {
                    danmakus = parser.getParser();
                    int code = parser.getType();
                    // Type 1000 counts as success, but a null or empty list turns it into 2001;
                    // any other type becomes the result unchanged.
                    if (code == 1000) {
                        if (danmakus == null || danmakus.isEmpty()) {
                            Logger2.info("HttpFileSource", "danmaku empty : %s",
                                    part.url);
                            result = 2001;
                        }
                    } else {
                        result = code;
                    }
                } else {
                    // No parser ran because the read failed or the context was null; in the
                    // null-context case the result is 1004.
                    result = errorCode;
                }
                part.startPosition = System.currentTimeMillis();
                callback.onDanmakusLoaded(danmakus);
                DanmakuStreamLoader.this.release();
                part.resultCode = result;
                return result;
            }

            @Override
            public void onFail() {
                if (callback != null) {
                    callback.onFail();
                }
            }
        };
        if (strategy != null) {
            strategy.loadPart(part, parser);
        }
    }


    /**
     * Copies the whole stream into memory in 1 KB chunks and always closes the input. It returns
     * 1004 on success, 1001 on ZipException and 1002 on any other IOException; ZipException must
     * be caught first because it is a subclass of IOException. The buffer is set even after a
     * failure and holds whatever bytes arrived before the error.
     */
    private int readStream(InputStream inputStream) {

        if (inputStream == null) {
            return 1003;
        }

        int result = 1000;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(10 * 1024);
        try {
            int len;
            byte[] buffer = new byte[1024];
            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.flush();
            result = 1004;
        } catch (ZipException e) {
            Logger2.info("[danmaku][load]", "ZipException error info:%s", e.getMessage());

            //if unzip fail will return 1001 : file reading error not XMLParser exception
            result = 1001;

        } catch (IOException e) {
            Logger2.info("[danmaku][load]", "IOException error info:%s", e.getMessage());

            result = 1002;
        } finally {
            IoUtil.closeInput(inputStream);
            IoUtil.closeOutput(baos);
        }
        stream = new ByteArrayInputStream(baos.toByteArray());
        return result;
    }

    @Override
    public InputStream get() {
        return stream;
    }

    public void load(final DanmakuLoadStrategy strategy, final PartInfo part, final LoadCallback callback) {
        startLoad(strategy, part, callback);
    }

    /**
     * InflaterInputStream decompresses zlib data while readStream copies it, so inflate errors
     * surface there as ZipException.
     */
    protected int inflateAndRead(InputStream stream) {
        if (stream == null) {
            return 1003;
        }

        return readStream(new InflaterInputStream(stream));
    }

    /**
     * release buffer
     */
    @Override
    public void release() {
        // After this, get() returns null until the next read.
        IoUtil.closeInput(stream);
        stream = null;
    }
}
