/*
 * Produces a random three-digit, zero-padded string from one shared Random.
 */
import java.util.Random;

public class RandomUtil {

    static Random random = new Random();

    public static String getRandom() {
    	// nextInt(999) yields 0..998, so "999" never appears; 7 becomes "007", 42 becomes "042".
    	return padding(random.nextInt(999));
    }

    /**
     *  padding 3ÀÚ¸® ZeroÃ¤¿ò ¹®ÀÚ¿­ »ý¼ºÀ¾
     */
    private static String padding(int org) {
    	StringBuffer sb = new StringBuffer(3);
    	if(org < 10) {
    		sb.append("00").append(org);
    	}else if(org < 100) {
    		sb.append("0").append(org);
    	}else {
    		sb.append(org);
    	}
    	return sb.toString();
    }
}
