/*
 * Robolectric tests of two services. PushCurrencyService, after a currency change, must rewrite a
 * stored bill's rate_currency to the user's currency and post exactly one UpdateEvent on the
 * default EventBus before it stops itself. CheckServerOnlineService must ignore a start with mode
 * 3, run in the foreground for MODE_ONCE, and stop when told. The static start and stop helpers
 * only queue intents under Robolectric, so each test takes the queued intent and runs the service
 * lifecycle by hand through buildService. Screens subscribes to the bus to collect updates and
 * note whether the service had already stopped.
 */
package com.veltenor.note.ui.record;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.veltenor.note.AppStart;
import com.veltenor.note.bean.User;
import com.veltenor.note.event.UpdateEvent;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.record.service.CheckServerOnlineService;
import com.veltenor.note.ui.record.service.PushCurrencyService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed's services: the currency re-push after a currency change, and the server-down watch. */
@RunWith(RobolectricTestRunner.class)
public class RecordServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppStart.server();
    }

    @Test
    public void currencyChangeWritesTheNewCurrencyIntoTheBillsAndTellsTheScreens() throws Exception {
        RecordFeedTest.signUp(AppStart.server(), String.valueOf(13700000000L + System.nanoTime() % 100000000L));
        User user = UserSession.getCurrentUser();
        // The user switches to USD while the bill below is stored with CNY, so the bill shows USD
        // only if the service rewrote it.
        user.setCurrent_currency("USD");
        UserSession.saveUser(user);
        Record bill = new Record();
        bill.uuid = "bill-" + user.getUser_id();
        bill.user_id = user.getUser_id();
        bill.record_money = "9.00";
        bill.rate_currency = "CNY";
        // blockingFirst waits until the save completes before the service is started.
        ManagerHolder.getRecordRepository().saveRecord(bill).blockingFirst();
        Screens screens = new Screens();
        EventBus.getDefault().register(screens);
        try {
            PushCurrencyService.start(app);
            // Robolectric does not run started services; it queues the intent, which is taken here
            // and handed to buildService.
            Intent started = shadowOf(app).getNextStartedService();
            // Started as on a device: onHandleIntent runs on the service's own thread and waits
            // there for the callbacks that come on the main thread.
            PushCurrencyService service = Robolectric.buildService(PushCurrencyService.class, started).create().startCommand(0, 1).get();
            screens.service = service;
            // Polls at most 40 times, 100 ms each (about four seconds), until the service has
            // stopped itself and at least one update has arrived.
            for (int i = 0; i < 40 && (!shadowOf(service).isStoppedBySelf() || screens.updates.isEmpty()); i++) RecordFeedTest.settle(100);
        } finally {
            // Unregistering in finally keeps Screens off the shared default bus even when the wait
            // throws.
            EventBus.getDefault().unregister(screens);
        }
        assertEquals(1, screens.updates.size());
        // The update has to arrive before the service stops itself.
        assertFalse(screens.serviceStoppedBeforeUpdate);
        assertEquals("USD", ManagerHolder.getRecordRepository().getRecord(bill.user_id, bill.uuid).rate_currency);
    }

    @Test
    public void serverDownWatchRunsInTheForegroundUntilStopped() {
        // Mode 3 queues no start at all.
        CheckServerOnlineService.start(app, 3);
        assertNull(shadowOf(app).getNextStartedService());

        CheckServerOnlineService.start(app, CheckServerOnlineService.MODE_ONCE);
        Intent started = shadowOf(app).getNextStartedService();
        // The mode travels in EXTRA_DOWN_STATUS; 0 is returned only when the extra is missing.
        assertEquals(CheckServerOnlineService.MODE_ONCE, started.getIntExtra(CheckServerOnlineService.EXTRA_DOWN_STATUS, 0));
        ServiceController<CheckServerOnlineService> watch = Robolectric.buildService(CheckServerOnlineService.class, started)
                .create().startCommand(0, 1);
        // startCommand moves the service into the foreground under the notification id asserted
        // here.
        assertEquals(3333334, shadowOf(watch.get()).getLastForegroundNotificationId());

        CheckServerOnlineService.stop(app);
        // stop() also queues a start intent. Delivering it to the same controller as start id 2
        // must make the running service stop itself.
        watch.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(shadowOf(watch.get()).isStoppedBySelf());
        watch.destroy();
    }

    /** Stands where the bill screens listen. */
    public static class Screens {
        final List<UpdateEvent> updates = new ArrayList<>();
        Service service;
        boolean serviceStoppedBeforeUpdate;

        @Subscribe
        public void update(UpdateEvent event) {
            updates.add(event);
            // The |= keeps the flag set once any update arrives after the service stopped. service
            // stays null until the test assigns it, so earlier events count as not stopped.
            serviceStoppedBeforeUpdate |= service != null && shadowOf(service).isStoppedBySelf();
        }
    }
}
