/*
 * Drives the exam item MnDgYy frame by frame on a 30 ms clock, with light frames that follow the
 * task it last announced. Each Run holds a judge, its parameters and a task table parsed from a
 * semicolon-separated string; tick builds a 40-slot frame and passes it to beginTrigCond until the
 * start prompt matches, then to judgeLogicZX, recording the tasks spoken and the fault codes, then
 * to endTrigCond. itemSet builds every region's runs once, drives them all together to the end and
 * checks each holds exactly its expected fault; the tests then check the task order or the tasks
 * drawn.
 */
package tech.ixvino.mndgyy.modules.server.lightjudge.examitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.ixvino.mndgyy.modules.server.lightjudge.common.Const;
import tech.ixvino.mndgyy.modules.server.lightjudge.examitem.common.ExamItemPara;

/** MnDgYy driven as MndgService drives it, by a learner whose lights follow the task last announced. */
@RunWith(RobolectricTestRunner.class)
public class MnDgYyTest {
    // task, right lights, wrong lights, fault for the wrong ones. Lamps: J low beam, Y high beam, W fog,
    // S width, Z left signal, H hazard; A high beam off-on-off, L left signal for 0.3 s only.
    static final String GZ = "MNDGKSQZQSYDG J - 41701-101;QFJJLGC J YJ 41701-102;QFTGJW JA J 41703-103;"
            + "QFLKZZW JZ JL 41701-103;QFTGGQ JA YJ 41703-103;QFTGRXHD JA J 41703-104;QFTGWXHDLK JA J 41703-105;"
            + "QFWLDZMBQDXCD150MNYCLXS J YJ 41704-105;QFCC JZA JA 41701-106;QFWLDZMDLXS Y J 41701-111;"
            + "QFLSTC SH S 41701-104;WTXS JWSH JSH 41701-109;DYZXS JWSH JWS 41701-110;QFTGYXHDLK J YJ 41701-105;"
            + "QFYLDZMDLXS J Y 41701-107;MNDGJSQQBXS - - -";
    /**
     * Rows shared by the national and Yunnan sets; %s fills in the lights and fault of the TYCC
     * row, which differ between the two.
     */
    static final String ITEMS = "TYTFXJJLGC J YJ 41701-102;TYGQ JA J 41703-103;TYHC J YJ 41701-102;"
            + "TYTGLK J Y 41701-102;TYCC %s;TYZMLHLD J YJ 41701-107;TYWZMLD Y J 41701-111;"
            + "TYLBLSTC SH JSH 41701-104;MNDGJSQQBXS - - -";
    static final String NATIONAL = "MNDGKSQZQSYDG Y - 41701-101;" + String.format(ITEMS, "JA J 41701-108");
    /**
     * Letter to slot in the 40-slot frame; '-' has no entry, so a "-" cell lights nothing.
     */
    static final Map<Character, Integer> LAMP = Map.of('J', Const.CLXH_NO_JGD, 'Y', Const.CLXH_NO_YGD,
            'W', Const.CLXH_NO_WD, 'S', Const.CLXH_NO_SKD, 'Z', Const.CLXH_NO_ZZXD, 'H', Const.CLXH_NO_WXBJSGD);

    static class Run {
        final MnDgYy judge = new MnDgYy();
        final ExamItemPara para = new ExamItemPara();
        /**
         * Task code to its row split at spaces: code, right lights, wrong lights, fault; the
         * insertion order is the table order the in-order tests compare with.
         */
        final Map<String, String[]> t = new LinkedHashMap<>();
        /**
         * Index in said of the task shown with its wrong lights; -1 for none.
         */
        final int wrongAt;
        final List<String> said = new ArrayList<>(), faults = new ArrayList<>();
        boolean started, ended;
        int n;
        /**
         * gap stays -1 until the first prompt after a fault; faultAfter is the time from the last
         * prompt to the latest fault.
         */
        long saidAt, faultAt, faultAfter, gap = -1;

        Run(String sheng, String xlfadh, String rows, int wrongAt, long ksyy) throws Exception {
            for (String row : rows.split(";")) t.put(row.split(" ")[0], row.split(" "));
            this.wrongAt = wrongAt;
            para.setSheng(sheng);
            para.setXlfadh(xlfadh);
            // Sets each P_ field of the judge by the part of its name from the 25th character on:
            // KSYY gets ksyy, QFLKZZW 4, the listed ones 1, any other 0.
            for (Field f : MnDgYy.class.getDeclaredFields()) // windows in s: 1 where the high beam must alternate
                if (f.getName().startsWith("P_")) {
                    String w = f.getName().substring(24);
                    f.setAccessible(true);
                    f.set(judge, w.equals("KSYY") ? ksyy : w.equals("QFLKZZW") ? 4L
                            : w.matches("TGJW|QFTGGQ|TGRXHD|TGWXHDLK|CC") ? 1L : 0L);
                }
        }

        void tick() {
            if (ended) return;
            long now = System.currentTimeMillis();
            // Before any prompt item is empty, which has no row, so the frame stays all off.
            String item = said.isEmpty() ? "" : said.get(said.size() - 1);
            List<String> clxh = new ArrayList<>(Collections.nCopies(40, "0"));
            // The wrong column is used only while the task at index wrongAt is the last one
            // spoken. A lights the high beam on ticks 4 to 7 alone (n / 4 == 1), so off-on-off; L
            // lights the left signal for ticks 0 to 9, 10 × 30 ms = 0.3 s, since n restarts at
            // each prompt.
            for (char c : (t.containsKey(item) ? t.get(item)[said.size() - 1 == wrongAt ? 2 : 1] : "").toCharArray())
                if (c == 'A') clxh.set(Const.CLXH_NO_YGD, n / 4 == 1 ? "1" : "0");
                else if (c == 'L') clxh.set(Const.CLXH_NO_ZZXD, n < 10 ? "1" : "0");
                else if (LAMP.containsKey(c)) clxh.set(LAMP.get(c), "1");
            n++;
            para.setClxh(clxh);
            if (!started) {
                // The frame that starts the item goes only to beginTrigCond and is not judged.
                for (ExamItemPara p : judge.beginTrigCond(para)) started |= p.isPpzt() && "MNYYDGKS".equals(p.getYynr());
                return;
            }
            for (ExamItemPara p : judge.judgeLogicZX(para)) {
                // Each fault is kept with its task, and faultAfter becomes the time since its
                // task's prompt.
                if (p.getKfdm() != null && faults.add(item + ":" + p.getKfdm())) faultAfter = (faultAt = now) - saidAt;
                if (p.isSpeechMsg()) { // the national bend/slope/bridge/crossing task has 5 prompts, one key
                    // Any of the five national prompts is recorded as TYGQ, the one table row they
                    // share.
                    said.add(p.getYydm().matches("TY(JW|PL|RXHD|MYJTXHDKZDLK)") ? "TYGQ" : p.getYydm());
                    n = 0;
                    // Set only once: the pause from the first fault to the next prompt.
                    gap = faultAt > 0 && gap < 0 ? now - faultAt : gap;
                    saidAt = now;
                }
            }
            for (ExamItemPara p : judge.endTrigCond(para))
                if (p.isPpzt() && "MNYYDGJS".equals(p.getYynr())) {
                    // The last task spoken before the end prompt must be the closing one.
                    ended = true;
                    assertEquals("MNDGJSQQBXS", item);
                }
        }
    }

    static void drive(BooleanSupplier done, List<Run> runs) throws InterruptedException {
        // Ticks every run every 30 ms until done holds or 60 s pass; on timeout it returns quietly
        // and the callers' asserts report the unfinished runs.
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(30);
            for (Run r : runs) r.tick();
        }
    }

    /**
     * Runs per region, built and driven once so the three region tests share a single drive.
     */
    static Map<String, List<Run>> sets;

    /** Per region a right run, a random (xlfadh 1) right run and a run wrong at each position, all driven at once. */
    static synchronized List<Run> itemSet(String sheng) throws Exception {
        if (sets == null) {
            sets = new HashMap<>();
            List<Run> all = new ArrayList<>();
            // Region, task set and how many positions get a wrong run each: positions 0 to 14 for
            // GZ, 0 to 8 national, 0 to 3 Yunnan.
            for (String[] s : new String[][] {{Const.P_REGION_GZ, GZ, "15"}, {"100016", NATIONAL, "9"},
                    {Const.P_REGION_YN, String.format(ITEMS, "JZA JA 41701-106"), "4"}}) {
                // With xlfadh 2 the tasks come in table order; with 1 they are drawn.
                List<Run> runs = new ArrayList<>(List.of(new Run(s[0], "2", s[1], -1, 0), new Run(s[0], "1", s[1], -1, 0)));
                for (int i = 0; i < Integer.parseInt(s[2]); i++) runs.add(new Run(s[0], "2", s[1], i, 0));
                sets.put(s[0], runs);
                all.addAll(runs);
            }
            drive(() -> all.stream().allMatch(r -> r.ended), all);
        }
        for (Run r : sets.get(sheng)) {
            assertTrue(sheng + r.said, r.ended);
            // A wrong run expects just the fault in column 3 of the task it got wrong; right runs
            // expect none.
            String item = r.wrongAt < 0 ? null : r.said.get(r.wrongAt), kfdm = item == null ? null : r.t.get(item)[3];
            assertEquals(item == null ? List.of() : List.of(item + ":" + kfdm), r.faults);
            // Except for -106 faults, the next prompt must come at least 3.9 s after a fault.
            if (item != null && !kfdm.endsWith("-106")) assertTrue(item + " pause " + r.gap, r.gap >= 3900);
        }
        return sets.get(sheng);
    }

    static void drawn(Run r, String first, int size) {
        List<String> k = r.said; // distinct tasks of the set, first and closing ones in place
        // First task as given, the closing task last, size tasks, all distinct, and each one a row
        // of the table.
        assertEquals(List.of(first, "MNDGJSQQBXS", size, size), List.of(k.get(0), k.get(k.size() - 1), k.size(), new HashSet<>(k).size()));
        assertTrue(r.t.keySet().containsAll(k));
    }

    static void inOrderOrFiveDrawn(String sheng) throws Exception {
        List<Run> runs = itemSet(sheng);
        // Run 0 uses xlfadh 2, so it must speak every row in table order.
        assertEquals(new ArrayList<>(runs.get(0).t.keySet()), runs.get(0).said);
        drawn(runs.get(1), "MNDGKSQZQSYDG", 7);
    }

    @Test
    public void guangzhouItemsInOrderAndEachFaultOnItsWrongLights() throws Exception {
        inOrderOrFiveDrawn(Const.P_REGION_GZ);
    }

    @Test
    public void nationalItemsInOrderAndEachFaultOnItsWrongLights() throws Exception {
        inOrderOrFiveDrawn("100016");
    }

    @Test
    public void yunnanUnlitRoadFirstThenParkingAndTwoDrawnItems() throws Exception {
        List<Run> runs = itemSet(Const.P_REGION_YN);
        for (Run r : runs) {
            // Every Yunnan run, wrong ones too, opens with TYWZMLD and draws five distinct tasks
            // that include TYLBLSTC.
            drawn(r, "TYWZMLD", 5);
            assertTrue(r.said.contains("TYLBLSTC"));
        }
    }

    @Test
    public void startShortFrameAndOpeningWindow() throws Exception {
        // wrongAt 0 shows the opening task's wrong cell "-", so every lamp is off when the opening
        // is judged.
        Run r = new Run("100016", "2", NATIONAL, 0, 1); // lights off at the opening, 1 s window
        r.tick();
        assertTrue(r.started);
        // 17 slots instead of 40.
        r.para.setClxh(Collections.nCopies(17, "1")); // a frame cut short is ignored
        assertTrue(r.judge.judgeLogicZX(r.para).isEmpty());
        assertTrue(r.judge.endTrigCond(r.para).isEmpty());
        drive(() -> !r.faults.isEmpty(), List.of(r));
        assertEquals(List.of("MNDGKSQZQSYDG"), r.said);
        assertEquals(List.of("MNDGKSQZQSYDG:41701-101"), r.faults);
        // With a 1 s window the fault lands about 1000 ms after the prompt, a bit more for tick
        // steps.
        assertTrue("fault after " + r.faultAfter, r.faultAfter > 950 && r.faultAfter < 1300); // the judge reads its clock after the test
    }
}
