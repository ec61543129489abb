/*
 * Robolectric tests of VpSpGetUtil. They seed the app's shared preferences with a few known keys,
 * build the util, and check both the typed getters and the text dump of all stored values.
 * Singletons are reset before each test so the util reads the freshly written preferences.
 */
package com.evmero.protocol.shareprence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import ru.garletix.sanatrix.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class VpSpGetUtilTest {
    private VpSpGetUtil m_util;

    @Before
    public void setUp() throws Exception {
        // Clears cached singletons so getVpSpVariInstance below builds a new instance against the
        // preferences written next.
        TestSupport.resetSingletons();
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are in place before the util is created.
        // COUNT_DATA_DAY is stored as a non-numeric string.
        context.getSharedPreferences(SpUtil.SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(SputilVari.COUNT_BIGDATA_TRAN_TYPE, 2)
                .putInt(SputilVari.COUNT_ORIGIN_PROTOCOL_VERSION, 4)
                .putBoolean(SputilVari.IS_HAVE_FUCTION_HRV, true)
                .putBoolean(SputilVari.IS_HAVE_FUCTION_SPO2H, true)
                .putBoolean(SputilVari.IS_HAVE_FUCTION_WOMEN_SETTING, true)
                .putString(SputilVari.INFO_DEVICE_NUMBER, "A1")
                .putString(SputilVari.INFO_UPDATE_DATEINFO + "_A1", "2024-05-01")
                .putString(SputilVari.INFO_UPDATEUSE_SDKINFO, "sdk")
                .putString(SputilVari.COUNT_DATA_DAY, "not a number")
                .commit();
        m_util = VpSpGetUtil.getVpSpVariInstance(context);
    }

    @Test
    public void readsStoredValuesOrDefaults() {
        assertEquals(2, m_util.getBigTranType());
        // Height was never seeded; the getter is expected to return 175, while the dump below
        // lists the stored default as -1.
        assertEquals(175, m_util.getPersonHeight());
        assertTrue(m_util.isSupportHRV() && m_util.isSupportSpo2h() && m_util.isSupportWomenSetting());
        assertFalse(m_util.isSupportBp() || m_util.isSupportSpoh2NightMonitor());
        assertTrue(m_util.isParseSportModel());
        assertEquals("A1", m_util.getDeviceNumber());
        assertEquals("2024-05-01", m_util.getUpdateInfo("A1"));
        assertEquals("sdk", m_util.getSdkInfo());
        // Expected version string is "1.1", independent of the seeded preferences.
        assertEquals("1.1", m_util.getVersion());
    }

    @Test
    public void traversalListsValuesButSdkInfo() throws IllegalAccessException {
        String dump = m_util.traversalShareperence();
        // Each dump line has the form key-->value, so the lines are compared as a set, not in
        // order.
        List<String> lines = Arrays.asList(dump.split("\n"));
        assertTrue(lines.containsAll(Arrays.asList("count_bigdata_tran_type-->2",
                "count_person_height-->-1", "count_data_day-->-2", "is_have_fuction_hrv-->true",
                "is_have_fuction_bp-->false", "info_device_number-->A1", "info_device_mac-->null")));
        // The SDK info value was seeded, yet its key must not appear anywhere in the dump.
        assertFalse(dump.contains(SputilVari.INFO_UPDATEUSE_SDKINFO));
    }
}
