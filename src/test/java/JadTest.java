/*
 * Writes three small JAD files that share the same MIDlet header lines but differ in their
 * More-Games and App-Init-Params entries. It starts the host on each file in turn, then has
 * Host.call run the instance method named in the same row of the case table, which asserts on what
 * the start read from that JAD. A new case needs both a table row and a public method of that
 * name.
 */
import static org.junit.Assert.*;

import java.io.FileWriter;

import org.junit.Test;

/** The More-Games URL and App-Init-Params of other JADs than the project's. */
public class JadTest {
    @Test
    public void moreGamesUrlWithoutParamsOrOperatorAndBadInitParams() throws Throwable {
        String[][] cases = {
            { "More-Games-Url: http://localhost/g\nMore-Games-Url-Operator: op=1\n", "urlAndOperator" },
            { "More-Games-Url: http://localhost/g\nApp-Init-Params: 1x\n", "urlOnlyAndBadInitParams" },
            { "", "noUrl" } };
        for (int i = 0; i < cases.length; i++) {
            String jad = "target/case" + i + ".jad";
            FileWriter out = new FileWriter(jad);
            out.write("MIDlet-1: Game, , Game\nMIDlet-Name: Game\nMIDlet-Vendor: Game\n" + cases[i][0]);
            out.close();
            Host.start(jad, new String[0]);
            Host.call(JadTest.class, cases[i][1]);
        }
    }

    public void urlAndOperator() throws Exception {
        // The expected value shows the operator line joined to the URL after a question mark.
        assertEquals("http://localhost/g?op=1", Host.gameField("moreGamesUrl"));
        assertTrue(EffectPlayer.moreGamesEnabled);
    }

    public void urlOnlyAndBadInitParams() throws Exception {
        assertEquals("http://localhost/g", Host.gameField("moreGamesUrl"));
        assertEquals(new Long(-1), Host.gameField("initParams"));
        assertEquals(" null", Game.versionSuffix);
    }

    public void noUrl() throws Exception {
        assertNull(Host.gameField("moreGamesUrl"));
        assertFalse(EffectPlayer.moreGamesEnabled);
    }
}
