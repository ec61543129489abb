/*
 * Robolectric tests of UiUpdateUtil's watch-face upload. The VPOperateManager singleton stands in
 * as the bracelet, and it is configured for face info, CRC, block answer and battery level. Every
 * listener callback is appended to m_events, and each upload returns those events joined by
 * commas, so a whole run is compared as one string. The tests cover the successful server and
 * custom paths, each refusal reason, and which transfer type and face-count settings enable
 * support.
 */
package com.evmero.protocol.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.listener.data.IUiUpdateListener;
import com.evmero.protocol.model.datas.UIDataCustom;
import com.evmero.protocol.model.datas.UIDataServer;
import com.evmero.protocol.model.enums.EUIFromType;
import com.evmero.protocol.model.enums.EUiUpdateError;
import com.evmero.protocol.shareprence.SpUtil;
import com.evmero.protocol.shareprence.SputilVari;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.garletix.sanatrix.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class UiUpdateUtilTest {
    /**
     * FILE is the 50-byte face file. PADDED is FILE followed by two 0xFF bytes, which is what the
     * bracelet is expected to receive.
     */
    private static final byte[] FILE = new byte[50];
    private static final byte[] PADDED = Arrays.copyOf(FILE, 52);

    static {
        // Fills both arrays with i*7 truncated to a byte; for example, index 40 gives 280, which
        // is stored as 24.
        for (int i = 0; i < FILE.length; i++)
            FILE[i] = PADDED[i] = (byte) (i * 7);
        PADDED[50] = PADDED[51] = (byte) 0xFF;
    }

    private Context m_context;
    private VPOperateManager m_bracelet;
    private final List<String> m_events = new ArrayList<>();

    private final IUiUpdateListener m_listener = new IUiUpdateListener() {
        public void onUiUpdateStart() { m_events.add("start"); }
        // Progress percentages are truncated: block 1 of 3 gives 33 and block 2 of 3 gives 66.
        public void onUiUpdateProgress(int block, int count, int percent) { m_events.add(block + "/" + count + " " + percent); }
        public void onStartClearCache(int total) { m_events.add("erase " + total); }
        public void onClearCacheProgress(int step, int total, int percent) { m_events.add("erase " + step + "/" + total + " " + percent); }
        public void onFinishClearCache() { m_events.add("erased"); }
        public void onUiUpdateSuccess() { m_events.add("success"); }
        public void onUiUpdateFail(EUiUpdateError error) { m_events.add(error.name()); }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        m_context = RuntimeEnvironment.getApplication();
        m_bracelet = VPOperateManager.getMangerInstance(m_context);
        // The block counts expected in these tests are asserted with this MTU set.
        m_bracelet.setMtu(23);
    }

    private String upload(EUIFromType type, byte[] file) {
        // A null byte array is passed on as a null stream, which produces the FILE_UNEXIST case.
        return upload(type, file == null ? null : new ByteArrayInputStream(file));
    }

    private String upload(EUIFromType type, InputStream file) {
        // Each upload builds a fresh UiUpdateUtil and fetches the face info for the chosen type
        // before starting.
        UiUpdateUtil util = new UiUpdateUtil(m_context);
        util.init();
        if (type == EUIFromType.SERVER)
            util.getServerWatchUiInfo(data -> { });
        else
            util.getCustomWacthUiInfo(data -> { });
        // Clears events left by init and the info fetch, so only the upload's callbacks are
        // compared.
        m_events.clear();
        util.startSetUiStream(type, file, m_listener);
        return String.join(",", m_events);
    }

    @Test
    public void serverUploadSendsPaddedFileInBlocks() {
        m_bracelet.setServerUiInfo(new UIDataServer(0x1000, 0));
        // The erase runs in 2 steps, then 52 padded bytes are sent as 3 blocks before success.
        assertEquals("start,erase 2,erase 1/2 50,erase 2/2 100,erased,1/3 33,2/3 66,3/3 100,success",
                upload(EUIFromType.SERVER, FILE));
        assertArrayEquals(PADDED, m_bracelet.getReceivedUiBytes());
    }

    @Test
    public void customUploadUsesCustomInfo() {
        m_bracelet.setCustomUiInfo(new UIDataCustom(0x2000, 0));
        assertTrue(upload(EUIFromType.CUSTOM, FILE).endsWith("3/3 100,success"));
        // A device CRC equal to the CRC16 of PADDED, not of FILE, is expected to make the upload
        // refuse to start.
        m_bracelet.setCustomUiInfo(new UIDataCustom(0x2000, CrcUtil.getAlarmCrc16(PADDED)));
        assertEquals("APP_CRC_SAME_DEVICE_CRC", upload(EUIFromType.CUSTOM, FILE));
    }

    @Test
    public void refusedUploads() {
        // No server face info has been set on the bracelet yet, so the upload is refused before
        // any start event.
        assertEquals("NEED_READ_BASE_INFO", upload(EUIFromType.SERVER, FILE));
        m_bracelet.setServerUiInfo(new UIDataServer(0x1000, CrcUtil.getAlarmCrc16(PADDED)));
        assertEquals("APP_CRC_SAME_DEVICE_CRC", upload(EUIFromType.SERVER, FILE));
        assertEquals("FILE_UNEXIST", upload(EUIFromType.SERVER, (byte[]) null));
        m_bracelet.setServerUiInfo(new UIDataServer(0x1000, 0));
        // A stream that throws on read is reported the same way as a null file.
        assertEquals("FILE_UNEXIST", upload(EUIFromType.SERVER, new InputStream() {
            public int read() throws IOException { throw new IOException("unreadable"); }
        }));
        // With this block answer, the upload is expected to fail right after block 1 of 3 is
        // reported.
        m_bracelet.setUiBlockAnswer(1);
        assertEquals("start,erase 2,erase 1/2 50,erase 2/2 100,erased,1/3 33,SEND_BLOCK_FAIL",
                upload(EUIFromType.SERVER, FILE));
        // A battery level of 0 makes the upload refuse before any start event.
        m_bracelet.setBatteryLevel(0);
        assertEquals("LOW_BATTERY", upload(EUIFromType.SERVER, FILE));
    }

    @Test
    public void supportNeedsTransferType2AndFaces() {
        // Transfer type 2 with 3 server faces enables server faces only. Custom faces also need
        // their own count, which is only set below.
        m_context.getSharedPreferences(SpUtil.SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(SputilVari.COUNT_BIGDATA_TRAN_TYPE, 2).putInt(SputilVari.COUNT_WATCHUI_SERVER, 3).commit();
        UiUpdateUtil util = new UiUpdateUtil(m_context);
        assertTrue(util.isSupportChangeServerUi());
        assertFalse(util.isSupportChangeCustomUi());
        m_context.getSharedPreferences(SpUtil.SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(SputilVari.COUNT_BIGDATA_TRAN_TYPE, 1).putInt(SputilVari.COUNT_WATCHUI_COUSTOM, 3).commit();
        // With transfer type 1, neither kind is supported, even though both face counts are now
        // stored.
        assertFalse(util.isSupportChangeServerUi());
        assertFalse(util.isSupportChangeCustomUi());
    }
}
