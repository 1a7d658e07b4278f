/*
 * Checks JMSSelector against one text message with username te_ster, an int size of 7, persistent
 * delivery and message ID ID1. The listed selectors must match or fail to match as grouped, and
 * malformed ones must make setPattern throw ParseException.
 */
package com.dravefen.ILinkAPI.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.jms.DeliveryMode;

import org.junit.Test;

public class JMSSelectorTest {

    private static boolean matches(String selector, ILMessage message) throws Exception {
        // The pattern given to the constructor is not parsed; setPattern does the parsing.
        JMSSelector jmsSelector = new JMSSelector("", message);
        jmsSelector.setPattern(selector);
        return jmsSelector.match(message);
    }

    @Test
    public void selectorsFollowJmsRules() throws Exception {
        ILTextMessage message = new ILTextMessage("body");
        message.initialize();
        message.setStringProperty("username", "te_ster");
        message.setIntProperty("size", 7);
        message.setJMSDeliveryMode(DeliveryMode.PERSISTENT);
        message.setJMSMessageID("ID1");

        // For size * 2 + 1 = 15, 7 * 2 gives 14 and adding 1 gives the Long 15. In the last entry
        // NOT (size < 7) is true, so OR matches even though missing = 1 is unknown.
        String[] matching = {"", "username = 'te_ster' AND size > 5", "size BETWEEN 7 AND 8", "size * 2 + 1 = 15",
            "username IN ('a', 'te_ster')", "username LIKE 'te!_%' ESCAPE '!'", "JMSDeliveryMode = 'PERSISTENT'",
            "JMSMessageID='ID1'", "missing IS NULL", "NOT (size < 7) OR missing = 1"};
        // Unknown results fail to match: missing = 1 and NOT (missing = 1) are both unknown, and
        // username = 7 compares unlike types. With x as the escape, 'tex%' needs a literal % after
        // te.
        String[] notMatching = {"username LIKE 'tex%' ESCAPE 'x'", "size NOT BETWEEN 1 AND 9", "missing = 1",
            "NOT (missing = 1)", "username = 7", "username <> 'te_ster'"};
        for (int i = 0; i < matching.length; i++) assertEquals(matching[i], true, matches(matching[i], message));
        for (int i = 0; i < notMatching.length; i++) assertEquals(notMatching[i], false, matches(notMatching[i], message));

        // Each one fails at a different point: a missing right operand, no AND after BETWEEN, a
        // non-string LIKE pattern, and an unterminated literal.
        String[] invalid = {"username =", "size BETWEEN 1", "username LIKE 5", "'open"};
        for (int i = 0; i < invalid.length; i++) {
            try {
                matches(invalid[i], message);
                fail(invalid[i]);
            } catch (ParseException e) {
            }
        }
    }
}
