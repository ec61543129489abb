package ru.garletix.sanatrix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.shareprence.VpSpGetUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;

import ru.garletix.sanatrix.database.AppDatabase;
import ru.garletix.sanatrix.database.AppDatabaseFactory;

/**
 * Shared by the Robolectric tests: every test gets a new Application, while the app's
 * process-wide singletons would keep the previous test's; and Android's part in starting the
 * service.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Forgets the open database, the SDK's stored-values reader and the simulated bracelet.
     */
    public static void resetSingletons() throws ReflectiveOperationException {
        AppDatabase database = (AppDatabase) clear(AppDatabaseFactory.class, "instance");
        if (database != null)
            database.close();
        clear(VpSpGetUtil.class, "instance");
        VPOperateManager.reset();
    }

    private static Object clear(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        field.set(null, null);
        return value;
    }

    /**
     * Creates BraceletService and lets bindService hand its binder to BraceletApplication, as
     * Android does. Start it with startCommand.
     */
    public static ServiceController<BraceletService> createService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<BraceletService> service = Robolectric.buildService(BraceletService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BraceletService.class), service.get().onBind(null));
        return service;
    }

    /**
     * Light samples, 20 ms apart, whose beats are period1 and period2 samples long in turn.
     */
    public static int[] pulses(int count, int period1, int period2) {
        int[] light = new int[count];
        for (int i = 0, j = 0, period = period1; i < count; i++, j++) {
            if (j == period) {
                j = 0;
                period = period1 + period2 - period;
            }
            light[i] = 1000 + (int) (200 * Math.sin(2 * Math.PI * j / period));
        }
        return light;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
