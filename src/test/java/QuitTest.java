import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Quitting ends the MIDlet, so this runs in a JVM of its own, apart from the other tests. */
public class QuitTest {
    @Test
    public void quitEndsTheMidlet() throws Exception {
        Frontier midlet = FrontierTest.start();
        assertNotNull(MIDletBridge.getMIDletContext(midlet));
        midlet.commandAction(FrontierTest.command("quitCommand"), FrontierTest.current(midlet));
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
