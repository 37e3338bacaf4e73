package tech.ixvino.mndgyy.modules.views.index;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.ixvino.mndgyy.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    @BeforeClass
    public static void services() throws Exception {
        AppHost.startServices();
    }

    @Test
    public void firstStartWelcomesAndReportsNoDevice() {
        MainActivity main = AppHost.launch(null).get();
        assertTrue(AppHost.idleUntil(() -> AppHost.console(main).contains("\u5f53\u524d\u672a\u7ed1\u5b9a\u4efb\u4f55\u8bbe\u5907"), 15000));
        assertTrue(AppHost.console(main).startsWith("\u6b22\u8fce\u4f7f\u7528"));
        assertTrue(AppHost.spoken().contains("\u6b22\u8fce\u4f7f\u7528"));
    }
}
