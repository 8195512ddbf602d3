package com.veltenor.note.ui.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.network.ApiService;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.ui.login.bean.RemoteLogin;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Test helpers of the mine screens: wait for the app's background work, tap list rows and keys, read toasts. */
final class MineScreens {
    private MineScreens() {
    }

    private static int phones;
    /** The phone number of the user {@link #signIn} signed up last. */
    static String phone;

    /** Signs a new user up on the API server stand-in through the app's own calls and keeps the tokens as sign-in does. */
    static ApiServer signIn() throws Exception {
        ApiServer server = AppStart.server();
        phone = "139" + String.format("%04d", ++phones) + String.format("%04d", System.nanoTime() % 10000);
        AppStart.signUp(phone, "secret123");
        return server;
    }

    /** Lets the main looper and the app's background threads run until {@code done} holds (at most 5 s). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lays the list out tall enough to hold all its rows. */
    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
    }

    /** Lays the list out and taps the row at the adapter position. */
    static void tapRow(RecyclerView list, int position) {
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The adapter position of the account with this uuid in an account list. */
    static int rowOf(RecyclerView list, String uuid) {
        java.util.List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (uuid.equals(((com.veltenor.note.table.Account) data.get(i)).uuid)) return i;
        }
        throw new AssertionError("no account " + uuid + " in the list");
    }

    /** Taps the first view under {@code root} that shows {@code label} (or the row around it that takes the tap). */
    static void tapText(View root, String label) {
        View v = find(root, label);
        if (v == null) throw new AssertionError("no view shows " + label);
        while (!v.hasOnClickListeners() && v != root && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for the confirmation (TipDialog) the page shows and taps its positive button. */
    static void confirm(androidx.fragment.app.FragmentActivity page) throws InterruptedException {
        await(() -> tip(page) != null);
        if (tip(page) == null) throw new AssertionError("no confirmation shown: " + page.getSupportFragmentManager().getFragments());
        tip(page).getDialog().findViewById(R.id.btn_positive).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static com.veltenor.note.ui.login.dialog.TipDialog tip(androidx.fragment.app.FragmentActivity page) {
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.veltenor.note.ui.login.dialog.TipDialog && !f.isRemoving()) return (com.veltenor.note.ui.login.dialog.TipDialog) f;
        }
        return null;
    }

    /** The text of the last toast, plain or with the app's tip view. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        View view = toast.getView();
        TextView tip = view == null ? null : view.findViewById(R.id.tv);
        return tip != null ? tip.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
