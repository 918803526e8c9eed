package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import jp.co.quarenia.musenavi.BuildConfig;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.TabsTestSupport;
import standin.keystore.AndroidKeyStoreStandIn;
import standin.tenant.TenantServer;
import standin.ticket.TicketServer;

/**
 * The start command (README, "Start the app"); not a test. Starts the app as Android would, under
 * Robolectric with the stand-in servers running: the Application, then the launcher activity of the
 * manifest. It runs the main looper, follows each activity the app starts, prints each screen
 * (activity, title, texts shown) and saves a schematic PNG of it (boxes, colours and texts of the
 * views; Robolectric's legacy graphics draw no pixels) under target/start/.
 * <p>
 * -Dstart=fresh (default): first run, up to the first screen that waits for the visitor.
 * -Dstart=user: the first run again, the visitor taking each screen's main button, then a second
 * start of the app by the same user. -Dstart=offline: no server and no user stored.
 * -Dstart=sync: a download's DB and media packed as musenavi.zip in the sync folder on external
 * storage, all-files access granted, then the app's first start on this device.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final File out = new File("target/start");
    private int shots;

    @Test
    public void start() throws Exception {
        String mode = System.getProperty("start", "fresh");
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== start (" + mode + "): application " + app.getClass().getName());
        AndroidKeyStoreStandIn.install();
        TenantServer tenant = null;
        TicketServer ticket = null;
        if ("offline".equals(mode)) {
            // no server: the sign-in address points at a closed port of this machine
            java.net.ServerSocket closed = new java.net.ServerSocket(0);
            closed.close();
            BuildConfig.AuthorizationURL = "http://127.0.0.1:" + closed.getLocalPort() + "/auth/";
        } else {
            tenant = "sync".equals(mode) ? TabsTestSupport.downloaded() : TenantServer.start();
            ticket = new TicketServer();
            tenant.appSettings().addProperty("saas_api_url", ticket.url());
            tenant.appSettings().addProperty("saas_api_tenant_id", ticket.tenantId());
        }
        try {
            if ("sync".equals(mode)) {
                syncZip(app);
            }
            run(app, "user".equals(mode) || "sync".equals(mode));
            if ("user".equals(mode)) {
                System.out.println("== second start of the app");
                run(app, false);
            }
        } finally {
            if (tenant != null) {
                tenant.stop();
                ticket.stop();
            }
        }
    }

    /** Packs the download's DB and media as the sync folder's musenavi.zip; this device then starts fresh. */
    private void syncZip(Application app) throws Exception {
        ShadowEnvironment.addExternalDir("emulated");
        File zip = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.sync_data_dir_path) + "/musenavi.zip");
        zip.getParentFile().mkdirs();
        List<File> files = new ArrayList<>(List.of(app.getDatabasePath("musenavi.db")));
        files.addAll(List.of(app.getFilesDir().listFiles((dir, name) -> name.startsWith("musenavi_"))));
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File file : files) {
                out.putNextEntry(new ZipEntry(file.getParentFile().getName() + "/" + file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
                file.delete();
            }
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        // the download's own start of the main screen: forgotten
        shadowOf(app).clearNextStartedActivities();
        System.out.println("== " + zip + ": " + files.size() + " files");
    }

    /** Starts the launcher activity and follows the app until a screen waits for the visitor. */
    private void run(Application app, boolean visitor) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> current = null;
        while (intent != null) {
            if (intent.getComponent() == null) {
                System.out.println("== leaves the app: " + intent);
                break;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (current != null) {
                current.pause();
            }
            ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent).setup();
            if (current != null) {
                current.stop();
                if (current.get().isFinishing()) {
                    current.destroy();
                }
            }
            current = next;
            intent = settle();
            show(current.get());
            if (intent == null && visitor) {
                intent = act(current.get());
            }
            // a dialog that the answer opened (the sync's result): shown and answered in turn
            while (intent == null && visitor && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                show(current.get());
                intent = act(current.get());
            }
        }
        if (current != null && visitor && current.get().findViewById(android.R.id.tabhost) != null) {
            // the visitor looks at each tab of the main screen
            for (String tab : app.getResources().getStringArray(R.array.tab_list)) {
                System.out.println("   (the visitor opens the tab " + tab + ")");
                ((TabHost) current.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
                settle();
                show(current.get());
            }
        }
        if (current != null) {
            // the visitor closes the app
            current.pause().stop().destroy();
        }
    }

    /** Runs the main looper (and waits for the stand-ins) until the app starts an activity or rests. */
    private Intent settle() throws InterruptedException {
        Intent next = null;
        for (int quiet = 0; quiet < 30 && next == null; quiet++) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet = 0;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    /** The visitor's answer to a waiting screen: a dialog's positive button, else its main button. */
    private Intent act(Activity activity) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            click(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE), "dialog OK");
            return settle();
        }
        String[] buttons = {"cardView", "button", "agree_button", "done_button", "download_button"};
        boolean clicked = false;
        for (String name : buttons) {
            View view = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
            if (view != null && view.isShown()) {
                click(view, name);
                clicked = true;
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return clicked ? settle() : null;
    }

    private void click(View view, String name) {
        System.out.println("   (the visitor taps " + name + ")");
        view.performClick();
    }

    private void show(Activity activity) throws Exception {
        shots++;
        String name = String.format("%02d-%s", shots, activity.getClass().getSimpleName());
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        List<String> texts = new ArrayList<>();
        View root = activity.getWindow().getDecorView();
        BufferedImage image = new BufferedImage(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        draw(g, root, 0, 0, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            int x = (image.getWidth() - dialogRoot.getWidth()) / 2, y = (image.getHeight() - dialogRoot.getHeight()) / 2;
            g.setColor(new Color(0, 0, 0, 120));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.setColor(Color.WHITE);
            g.fillRect(x, y, dialogRoot.getWidth(), dialogRoot.getHeight());
            texts.add("[dialog]");
            draw(g, dialogRoot, x, y, texts);
        }
        File png = new File(out, name + ".png");
        ImageIO.write(image, "png", png);
        System.out.println("== screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        System.out.println("   title: " + title);
        System.out.println("   texts: " + String.join(" | ", texts));
        System.out.println("   png:   " + png.getPath());
    }

    /** Draws a view and its shown children: background colour, outline of images and buttons, text. */
    private void draw(Graphics2D g, View view, int x, int y, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Integer background = view instanceof CardView ? Integer.valueOf(((CardView) view).getCardBackgroundColor().getDefaultColor())
                : view.getBackground() instanceof android.graphics.drawable.ColorDrawable
                ? Integer.valueOf(((android.graphics.drawable.ColorDrawable) view.getBackground()).getColor()) : null;
        if (background != null) {
            g.setColor(new Color(background, true));
            g.fillRect(x, y, view.getWidth(), view.getHeight());
        }
        if (view instanceof ImageView || view instanceof Button || view instanceof WebView) {
            g.setColor(Color.GRAY);
            g.setStroke(new BasicStroke(1));
            g.drawRect(x, y, view.getWidth() - 1, view.getHeight() - 1);
        }
        if (view instanceof WebView) {
            texts.add("[web " + ((WebView) view).getUrl() + "]");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            texts.add(text.getText().toString().replace('\n', ' '));
            g.setColor(new Color(text.getCurrentTextColor(), true));
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, (int) text.getTextSize())));
            int line = y + text.getPaddingTop() + g.getFontMetrics().getAscent();
            for (String s : text.getText().toString().split("\n")) {
                g.drawString(s, x + text.getPaddingLeft(), line);
                line += g.getFontMetrics().getHeight();
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                draw(g, child, x + child.getLeft() - group.getScrollX(), y + child.getTop() - group.getScrollY(), texts);
            }
        }
    }
}
