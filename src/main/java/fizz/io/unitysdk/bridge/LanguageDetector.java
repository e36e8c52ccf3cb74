package fizz.io.unitysdk.bridge;

import com.cybozu.labs.langdetect.Detector;
import com.cybozu.labs.langdetect.DetectorFactory;
import com.cybozu.labs.langdetect.LangDetectException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Language detection over the profiles that the langdetect jar carries on the class path, since an
 * app has no profile folder on disk.
 */
public class LanguageDetector {

    private static final String[] LANGUAGES = {"af", "ar", "bg", "bn", "cs", "da", "de", "el", "en", "es",
            "et", "fa", "fi", "fr", "gu", "he", "hi", "hr", "hu", "id", "it", "ja", "kn", "ko", "lt", "lv",
            "mk", "ml", "mr", "ne", "nl", "no", "pa", "pl", "pt", "ro", "ru", "sk", "sl", "so", "sq", "sv",
            "sw", "ta", "te", "th", "tl", "tr", "uk", "ur", "vi", "zh-cn", "zh-tw"};

    /**
     * Loads every profile once; the factory rejects a profile loaded twice, so a later call keeps
     * the profiles already loaded.
     */
    public static void init(String profileDirectory) throws LangDetectException {
        if (!DetectorFactory.getLangList().isEmpty()) {
            return;
        }
        List<String> profiles = new ArrayList<>();
        ClassLoader loader = LanguageDetector.class.getClassLoader();
        try {
            for (String language : LANGUAGES) {
                InputStream in = loader.getResourceAsStream(profileDirectory + "/" + language);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                profiles.add(out.toString("UTF-8"));
            }
        } catch (IOException e) {
            throw new LangDetectException(null, e.getMessage());
        }
        DetectorFactory.loadProfile(profiles);
    }

    public static String detect(String text) throws LangDetectException {
        Detector detector = DetectorFactory.create();
        detector.append(text);
        return detector.detect();
    }
}
