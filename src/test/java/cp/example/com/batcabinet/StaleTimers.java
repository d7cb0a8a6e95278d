package cp.example.com.batcabinet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Test run listener (registered in pom.xml): after each test, cancels every java.util.Timer still
 * pending in the test JVM, as Timer.cancel does. The work-order screens schedule a refresh 60 s
 * after each resume that nothing cancels; without this it would fire in a later test and send its
 * requests there.
 */
public class StaleTimers extends RunListener {

    @Override
    public void testFinished(Description description) throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals("java.util.TimerThread")) {
                Field queueField = thread.getClass().getDeclaredField("queue");
                queueField.setAccessible(true);
                Object queue = queueField.get(thread);
                Field more = thread.getClass().getDeclaredField("newTasksMayBeScheduled");
                more.setAccessible(true);
                Method clear = queue.getClass().getDeclaredMethod("clear");
                clear.setAccessible(true);
                synchronized (queue) {
                    more.setBoolean(thread, false);
                    clear.invoke(queue);
                    queue.notify();
                }
            }
        }
    }
}
