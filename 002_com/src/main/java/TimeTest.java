/*
 * Starts a given number of Timer threads and logs a timestamp before and after. The run shows how
 * the thread count affects the timing of each timer's once-a-second output.
 */
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Timer ½º·¹µå °³¼ö¿¡ µû¸¥ ½Ã°£ Á¤È®µµ Å×½ºÆ®
 */
public class TimeTest {

    /**
     * Keeps a reference to every started Timer; nothing in this class calls shutdown on them.
     */
    Vector vector = new Vector();
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    public void test(int timerCount) {
    	log("START");
    	for(int i=0; i<timerCount; i++) {
    		Timer timer = new Timer();
    		timer.start();
    		vector.add(timer);
    	}
    	log("END");
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            System.out.println("Using>java TimeTest {timerCount}");
            return;
        }
        
        // A missing or non-numeric argument is handled differently: the first prints usage, the
        // second makes parseInt throw NumberFormatException out of main.
        int timerCount = Integer.parseInt(args[0]);
        TimeTest tester = new TimeTest();
        tester.test(timerCount);
    }
    
    public void log(String msg) {
    	System.out.print("[" + format.format(new Date())+"] ");
    	System.out.print(" : "+Thread.currentThread().getName());
    	System.out.println(" : "+msg);    	
    }
    
}
