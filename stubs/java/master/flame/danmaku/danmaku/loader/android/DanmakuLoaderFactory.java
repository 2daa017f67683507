/* Plain stand-in for the DanmakuFlameMaster danmaku renderer, which is not served: it only lets the app's code run. */
package master.flame.danmaku.danmaku.loader.android;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

/**
 * 装载器工厂：只有 AcFun（JSON 数组）一种。
 */
public class DanmakuLoaderFactory {

    public static final String TAG_ACFUN = "acfun";

    public static ILoader create(String tag) {
        // The tag is ignored and each call builds a new AcFun loader; the library returns a shared
        // loader per tag (Bilibili XML for bili) and null for unknown tags.
        return new AcFunLoader();
    }

    /** 把流读成 JSONArray */
    private static class AcFunLoader implements ILoader {

        private IDataSource<JSONArray> mDataSource;

        @Override
        public void load(InputStream in) throws IllegalDataException {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                final JSONArray array = new JSONArray(new String(out.toByteArray(), Charset.defaultCharset()));
                mDataSource = new IDataSource<JSONArray>() {
                    @Override
                    public JSONArray data() {
                        return array;
                    }
                };
            } catch (Exception e) {
                throw new IllegalDataException(e);
            }
        }

        @Override
        public IDataSource<?> getDataSource() {
            return mDataSource;
        }
    }
}
