/*
 * Places draggable floating buttons in overlay windows through WindowManager, one button per
 * nonzero integer id. It also keeps shared windows: a full-screen actions layer holding the
 * dismiss and panic targets, a bottom panic confirmation sheet, and a zero-sized marker view.
 * onCreate builds the shared windows. Each onStartCommand replaces any widget with the same id,
 * configures it from intent extras and records it in a static map. Touching a widget drives a
 * press scale, a delayed long-click, a drag with a dismiss drop zone, and a snap to the nearer
 * side edge; the snapped position is saved in shared preferences per id. A stopped widget removes
 * itself after a shrink animation, and the service stops itself when that removal finds the map
 * empty.
 */
package br.com.caltetor.taxi.drivermachine.widget;

import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.ImageViewCompat;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.FloatingWidgetActionEnum;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.AcionarPanicoService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;

import java.io.Serializable;
import java.util.HashMap;

public class FloatingWidgetService extends Service {

    /**
     * Extra keys read by onStartCommand. The id extra must be present and nonzero; each other
     * extra is applied only when present.
     */
    public static String INTENT_FLOATING_WIDGET_ID = "INTENT_FLOATING_WIDGET_ID";
    public static String INTENT_FLOATING_WIDGET_BACKGROUND = "INTENT_FLOATING_WIDGET_BACKGROUND";
    public static String INTENT_FLOATING_WIDGET_FOREGROUND = "INTENT_FLOATING_WIDGET_FOREGROUND";
    public static String INTENT_FLOATING_WIDGET_SHOW_DISMISS_ACTION = "INTENT_FLOATING_WIDGET_SHOW_DISMISS_ACTION";
    public static String INTENT_FLOATING_WIDGET_ON_CLICK_ACTION = "INTENT_FLOATING_WIDGET_ON_CLICK_ACTION";
    public static String INTENT_FLOATING_WIDGET_ON_LONG_CLICK_ACTION = "INTENT_FLOATING_WIDGET_ON_LONG_CLICK_ACTION";

    /**
     * Registry shared with the static lookup and with the widgets. onCreate creates it and
     * onDestroy sets it to null, so it is null while no service instance is alive. Keys are widget
     * ids, and a widget removes its own entry in doStop.
     */
    private static HashMap<Integer, FloatingWidget> floatingWidgets;

    /**
     * Returns null when the service has not been created, has been destroyed, or holds no widget
     * under this id.
     */
    public static FloatingWidget getInstanceFromId(int id) {
        if (floatingWidgets != null) {
            if (floatingWidgets.containsKey(id))
                return floatingWidgets.get(id);
        }
        return null;
    }

    private WindowManager wm;
    private RelativeLayout rlActions;
    private ImageView imgDismiss,imgPanico;
    private Animation slide_down_animation;
    private Animation slide_up_animation;
    private Animation exit_down_animation;
    private AccelerateDecelerateInterpolator interpolator;
    private View actionsView;
    private View topLeftView;
    private View layDismiss,layPanico;
    private View alertaView;
    private View layAlertaPanico;
    private TextView txtAlertaPanico;
    private Button btnOkPanico;
    private Button btnCancelarPanico;
    private Handler handler;
    /**
     * Loaded in onCreate; only its panic-button flag is read here, to pick layPanico's starting
     * visibility.
     */
    ConfiguracaoTaxistaSetupObj configObj;

    /**
     * Key templates for SharedPreferences, filled with the widget id by String.format; id 7 gives
     * FLOATING_WIDGET_7_POSITION_X. After a drag, the stored X is 0 or mWidth.
     */
    private String FLOATING_WIDGET_POSITION_X = "FLOATING_WIDGET_%1$d_POSITION_X";
    private String FLOATING_WIDGET_POSITION_Y = "FLOATING_WIDGET_%1$d_POSITION_Y";
    /**
     * Milliseconds a press must last before onCustomLongClick runs. The value is read each time a
     * press starts, so a change affects only later presses.
     */
    public int CUSTOM_LONG_CLICK_DELAY = 1500;

    public FloatingWidgetService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 0 means "no id": a null intent or a missing extra both leave it at 0 and the command is
        // ignored. That early return also keeps the intent calls below from running on null.
        int floating_widget_id = 0;
        if (intent != null)
            floating_widget_id = intent.getIntExtra(INTENT_FLOATING_WIDGET_ID, 0);
        if (floating_widget_id == 0)
            return super.onStartCommand(intent, flags, startId);
        try {
            // Any widget already registered under this id is stopped first, so a repeated start
            // replaces it instead of adding a second one.
            FloatingWidget fv = criarFloatingWidget(floating_widget_id);
            // The setters run on the new widget before it is registered. Its image views already
            // exist because the constructor inflates the layout synchronously.
            if (intent.hasExtra(INTENT_FLOATING_WIDGET_BACKGROUND)) {
                fv.setBackground(intent.getIntExtra(INTENT_FLOATING_WIDGET_BACKGROUND, 0));
            }
            if (intent.hasExtra(INTENT_FLOATING_WIDGET_FOREGROUND)) {
                fv.setForeground(intent.getIntExtra(INTENT_FLOATING_WIDGET_FOREGROUND, 0));
            }
            if (intent.hasExtra(INTENT_FLOATING_WIDGET_ON_CLICK_ACTION)) {
                // The action arrives as an int and is turned into an enum by
                // FloatingWidgetActionEnum.get; the default 0 is not used because hasExtra guards
                // the read.
                fv.setOnClickAction(FloatingWidgetActionEnum.get(intent.getIntExtra(INTENT_FLOATING_WIDGET_ON_CLICK_ACTION, 0)));
            }
            if (intent.hasExtra(INTENT_FLOATING_WIDGET_ON_LONG_CLICK_ACTION)) {
                fv.setOnLongClickAction(FloatingWidgetActionEnum.get(intent.getIntExtra(INTENT_FLOATING_WIDGET_ON_LONG_CLICK_ACTION, 0)));
            }
            if (intent.hasExtra(INTENT_FLOATING_WIDGET_SHOW_DISMISS_ACTION)) {
                fv.setShowDismissAction(intent.getBooleanExtra(INTENT_FLOATING_WIDGET_SHOW_DISMISS_ACTION, true));
            }
            // The widget is registered only after configuration. If anything above throws, the id
            // has no entry, because criarFloatingWidget already removed the old one.
            floatingWidgets.put(floating_widget_id, fv);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Reads the platform dimen "status_bar_height" and stays 0 when the resource is
            // absent. Drag and snap code subtract this value.
            statusBarHeight = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception ex) {
            CrashUtil.logException(ex);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Synchronized on the service. doStop on the old widget removes it from the map at once and
     * schedules its window removal after the shrink, so the old and new views overlap briefly.
     */
    private synchronized FloatingWidget criarFloatingWidget(int floating_widget_id) throws Exception {
        if (floatingWidgets.containsKey(floating_widget_id)) {
            FloatingWidget fv = floatingWidgets.get(floating_widget_id);
            // Calling this twice is harmless, because doStop returns early once isStoping is set.
            if (fv != null) fv.doStop();
        }
        return new FloatingWidget(this, floating_widget_id);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding returns null.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Each service instance starts with an empty registry.
        floatingWidgets = new HashMap<>();
        configObj = ConfiguracaoTaxistaSetupObj.carregar(this);

        interpolator = new AccelerateDecelerateInterpolator();
        // The three slide animations share one interpolator and SLIDING_ANIMATION_DURATION, which
        // overrides the duration in the anim resource. Field initializers run before onCreate, so
        // that field already holds 300 here even though it is declared lower in the class.
        slide_down_animation = AnimationUtils.loadAnimation(this, R.anim.anim_slide_down);
        slide_down_animation.setInterpolator(interpolator);
        slide_down_animation.setDuration(SLIDING_ANIMATION_DURATION);

        exit_down_animation = AnimationUtils.loadAnimation(this, R.anim.anim_slide_exit_down);
        exit_down_animation.setInterpolator(interpolator);
        exit_down_animation.setDuration(SLIDING_ANIMATION_DURATION);

        slide_up_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_up);
        slide_up_animation.setInterpolator(interpolator);
        slide_up_animation.setDuration(SLIDING_ANIMATION_DURATION);

        // Created on the main thread in onCreate, so every delayed step posts to the main looper:
        // long-click checks, fade-outs, sheet hiding and window removal. onDestroy clears all of
        // them.
        handler = new Handler();
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);

        // API 26 and newer require TYPE_APPLICATION_OVERLAY for windows over other apps; older
        // levels use TYPE_PHONE.
        int windowLayoutType = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            windowLayoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // Without overlay permission none of the shared windows are built, and actionsView,
        // alertaView and topLeftView stay null.
        if (!ManagerUtil.hasSystemOverlayPermission(this)) return;
        if (this.actionsView == null) {
            actionsView = LayoutInflater.from(this).inflate(R.layout.floating_widget_actions, null);
            rlActions = actionsView.findViewById(R.id.rlActions);
            layDismiss = actionsView.findViewById(R.id.layDismiss);
            imgDismiss = actionsView.findViewById(R.id.imgDismiss);
            layPanico = actionsView.findViewById(R.id.layPanico);
            imgPanico = actionsView.findViewById(R.id.imgPanico);
            // The whole actions layer starts invisible; onTouch shows rlActions and the dismiss
            // target only once a drag has begun.
            rlActions.setVisibility(View.INVISIBLE);
            if(configObj.getExibe_botao_panico())
            {
                layPanico.setVisibility(View.GONE);
            }else
            {
                layPanico.setVisibility(View.INVISIBLE);
            }
            layDismiss.setVisibility(View.INVISIBLE);
            // Full-screen window that takes neither focus nor touches, so it only displays the
            // targets while touches pass through to the widgets and apps below. The laid-out
            // positions of layDismiss and imgDismiss inside it are the reference for the drop-zone
            // test in onTouch.
            WindowManager.LayoutParams actionsLayout = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    windowLayoutType,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            actionsView.setLayoutParams(actionsLayout);

            // Added only while the view is not yet attached to a window.
            if(actionsView.getWindowToken() == null)
                wm.addView(actionsView, actionsLayout);

        }
        // Confirmation sheet for the panic action: it starts GONE, showAlertaPanico shows it, and
        // hideAlertaPanico or the back key closes it.
        if (this.alertaView == null) {
            alertaView = LayoutInflater.from(this).inflate(R.layout.confirmacao_panico,null);
            layAlertaPanico = alertaView.findViewById(R.id.layAlertaPanico);
            txtAlertaPanico = alertaView.findViewById(R.id.txtAlertaPanico);
            btnOkPanico =  alertaView.findViewById(R.id.btnOkPanico);
            btnCancelarPanico = alertaView.findViewById(R.id.btnCancelarPanico);

            alertaView.setVisibility(View.GONE);

            // The back key is consumed only while the sheet is visible; otherwise the event is
            // returned unhandled.
            alertaView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && alertaView.getVisibility() == View.VISIBLE) {
                        hideAlertaPanico();
                        return true;
                    }
                    return false;
                }
            });

            btnCancelarPanico.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAlertaPanico();
                }
            });
            // Bottom-anchored, full-width window that dims what lies behind it to half. Unlike the
            // other windows it omits FLAG_NOT_FOCUSABLE, so it can receive key input such as the
            // back key handled above.
            LayoutParams dialogLayout = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT,
                    windowLayoutType,
                    LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | LayoutParams.FLAG_DIM_BEHIND,
                    PixelFormat.TRANSLUCENT);
            dialogLayout.dimAmount = 0.5f;
            dialogLayout.gravity = Gravity.BOTTOM;
            if(actionsView.getWindowToken() == null)
                wm.addView(alertaView, dialogLayout);

        }

        // Zero-sized view at the top-left corner, used to find the screen offset of the overlay origin
        if (this.topLeftView == null) {
            LayoutParams paramsTopLeft = new LayoutParams(
                    -2,
                    -2,
                    windowLayoutType,
                    262696,
                    -3);
            // A bare View with width and height forced to 0, so it draws nothing; only its
            // on-screen location is used, read in onTouch on every drag move.
            this.topLeftView = new View(this);
            paramsTopLeft.gravity = 51;
            paramsTopLeft.x = 0;
            paramsTopLeft.y = 0;
            paramsTopLeft.width = 0;
            paramsTopLeft.height = 0;
            if(actionsView.getWindowToken() == null)
                wm.addView(this.topLeftView, paramsTopLeft);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the three shared windows, then every remaining widget, then every pending
        // handler callback.
        super.onDestroy();

        // These views exist only when onCreate had overlay permission, so each removal is guarded.
        if(topLeftView != null)
            wm.removeView(topLeftView);

        if(actionsView != null)
            wm.removeView(actionsView);

        if(alertaView != null)
            wm.removeView(alertaView);

        alertaView = null;
        topLeftView = null;
        actionsView = null;

        if (floatingWidgets != null) {
            // The keys are copied to an array first because doStop removes entries from
            // floatingWidgets; looping over the live keySet while it shrinks would throw
            // ConcurrentModificationException.
            Object[] keys = floatingWidgets.keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                FloatingWidget fv = floatingWidgets.get(keys[i]);
                if (fv != null) {
                    // With the actions set to null, a click or long-click that still arrives
                    // matches no enum constant and does nothing.
                    fv.setOnClickAction(null);
                    fv.setOnLongClickAction(null);
                    fv.doStop();
                    // The window is removed here rather than by doStop's delayed runnable, because
                    // the handler is cleared below. Setting view to null also makes that runnable
                    // skip removal if it still ran.
                    if (fv.view != null) {
                        try {
                            wm.removeView(fv.view);
                        } catch (Throwable t) {
                            CrashUtil.logException(t);
                        }
                        fv.view = null;
                    }
                }
            }
            // From here on, getInstanceFromId returns null for every id.
            floatingWidgets = null;
        }

        // Drops every pending runnable, including long-click checks, delayed removals, fade-outs
        // and sheet hiding.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * One draggable overlay button that acts as its own touch and click listener. It keeps
     * per-press drag state and reads the service's shared views and bounds.
     */
    public class FloatingWidget implements View.OnTouchListener, View.OnClickListener {
        public int id;
        public View view;
        public ImageView imgBackground, imgForeground;
        /**
         * Screen position of the view at ACTION_DOWN. offsetX and offsetY hold the
         * corner-minus-finger offset, so the view keeps the same grip point under the finger while
         * dragged.
         */
        public int originalXPos;
        public int originalYPos;
        public float offsetX;
        public float offsetY;
        /**
         * Measured size of the icon layout; 0 until the first layout pass.
         */
        public int iconWidth, iconHeight;
        /**
         * Previous raw touch sample during a drag; 0 means there is no previous sample yet.
         */
        public float lastX, lastY;
        /**
         * Path length in pixels travelled since ACTION_DOWN. Dragging and the long-click both
         * compare it with half the icon width.
         */
        public float moveDistSum;
        public boolean moving;

        public boolean showDismissAction = true;
        /**
         * Set once by doStop and never reset. It blocks touch handling, the foreground action and
         * the snap animation frames.
         */
        boolean isStoping = false;
        /**
         * Set on ACTION_DOWN and cleared by whichever of onClick or a performed long-click runs
         * first, so one press fires at most one of the two actions.
         */
        boolean didStartClick = false;
        FloatingWidgetActionEnum onClickAction;
        FloatingWidgetActionEnum onLongClickAction;
        /**
         * Incremented on every ACTION_DOWN. A delayed long-click runs only if its captured value
         * still equals this, that is, if no newer press has started.
         */
        int last_click_id = 0;

        public FloatingWidget(Context context, int id) throws Exception {
            this.id = id;

            // The display size gives the default position and, once the icon is measured, the edge
            // bounds.
            final Display display = wm.getDefaultDisplay();
            final Point size = new Point();
            display.getSize(size);
            statusBarHeight = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            // Older API levels keep this preset window type; API 26 and newer switch to
            // TYPE_APPLICATION_OVERLAY.
            int windowLayoutType = 2002;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                windowLayoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

            view = LayoutInflater.from(context).inflate(R.layout.floating_widget, null);

            // onTouch returns true only on the ACTION_UP that ends a drag. A plain tap therefore
            // still reaches the view's own click handling and onClick, while a completed drag does
            // not.
            view.setOnTouchListener(this);
            view.setOnClickListener(this);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    windowLayoutType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    ,
                    PixelFormat.TRANSLUCENT);

            // With TOP|LEFT gravity, params.x and params.y are offsets of the window's top-left
            // corner.
            params.gravity = Gravity.TOP | Gravity.LEFT;
            SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", 0);
            // Uses the position saved for this id. With none saved, x defaults to the full display
            // width, which layout later clamps to the right edge, and y to a quarter of the
            // display height; a 1920-pixel-tall display gives 480.
            params.x = prefs.getInt(String.format(FLOATING_WIDGET_POSITION_X, id), size.x);
            params.y = prefs.getInt(String.format(FLOATING_WIDGET_POSITION_Y, id), (int) (size.y * 0.25));

            view.setLayoutParams(params);
            // Kept invisible until the first layout has measured the icon and corrected the
            // position.
            view.setVisibility(View.INVISIBLE);

            // The window is attached only with overlay permission and only if not already
            // attached; the CrashUtil lines record the attach.
            if(ManagerUtil.hasSystemOverlayPermission(context) && view.getWindowToken() == null) {
                CrashUtil.log("FloatingWidget isAttachedToWindow: " + view.isAttachedToWindow());
                CrashUtil.log("FloatingWidget isShown: " + view.isShown());
                CrashUtil.log("FloatingWidget adicionando view ao window manager");
                wm.addView(view, params);
                CrashUtil.log("FloatingWidget adicionado view ao window manager");
            }

            imgBackground = view.findViewById(R.id.imgBackground);
            imgForeground = view.findViewById(R.id.imgForeground);

            final RelativeLayout layout = view.findViewById(R.id.layout);
            ViewTreeObserver vto = layout.getViewTreeObserver();
            // One-shot listener: it removes itself on its first call, so the measuring and
            // clamping below run once per widget.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    iconHeight = layout.getMeasuredHeight();
                    iconWidth = layout.getMeasuredWidth();

                    // These are the largest allowed x and y for the top-left corner, kept in
                    // shared service fields, so the latest widget to lay out sets them for all. A
                    // 1080×1920 display with a 150-pixel square icon gives mWidth 930 and mHeight
                    // 1770.
                    mWidth = size.x - iconHeight;
                    mHeight = size.y - iconWidth;

                    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
                    // x is clamped into 0..mWidth, so the default size.x lands on the right edge.
                    // A y outside 0..mHeight is not clamped but reset to a quarter of the display
                    // height.
                    if (layoutParams.x >= mWidth) {
                        layoutParams.x = mWidth;
                    } else if (layoutParams.x < 0)
                        layoutParams.x = 0;
                    if (layoutParams.y < 0 || layoutParams.y > mHeight) {
                        layoutParams.y = (int) (size.y * 0.25);
                    }
                    wm.updateViewLayout(view, layoutParams);
                    view.setVisibility(View.VISIBLE);
                    // The widget grows from scale 0 to 1 over RESIZING_ANIMATION_DURATION.
                    showViewResizing(view, true);
                }
            });
        }

        public void doStop() {
            doStop(false);
        }

        /**
         * Only the first call has any effect. It unregisters the widget at once, shrinks it, and
         * after the shrink removes the window, then stops the service if no widget is left.
         */
        public void doStop(boolean preventFromShowing) {
            if (isStoping) return;
            isStoping = true;

            // Removing the entry immediately means a replacement registered under the same id in
            // the meantime keeps the map non-empty, so the delayed check below does not stop the
            // service.
            floatingWidgets.remove(id);
            showViewResizing(view, false);
            // The delay equals the shrink duration, so the window is removed just as the shrink
            // animation ends.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (view != null) {
                            CrashUtil.log ("Floating Widget Removendo view");
                            wm.removeView(view);
                            CrashUtil.log ("Floating Widget Removido view");
                            view = null;
                            imgBackground = null;
                            imgForeground = null;
                        }
                        // The map is null if onDestroy ran before this runnable.
                        if (floatingWidgets != null) {
                            if (floatingWidgets.isEmpty()) {
                                CrashUtil.log ("Floating Widget Service: Encerrando");
                                stopSelf();
                                CrashUtil.log ("Floating Widget Service: Encerrado");
                            }
                        }
                    }catch (Throwable t) {
                        CrashUtil.logException(t);
                    }
                }
            }, RESIZING_ANIMATION_DURATION);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Once stopping, touches are returned unhandled.
            if (isStoping) return false;
            event.getActionIndex();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float x = event.getRawX();
                float y = event.getRawY();

                moving = false;

                didStartClick = true;

                int[] location = new int[2];
                // Example: view at (900,400) and finger at (950,460) give an offset of (-50,-60).
                view.getLocationOnScreen(location);

                originalXPos = location[0];
                originalYPos = location[1];
                offsetX = originalXPos - x;
                offsetY = originalYPos - y;

                // Reset for each press, so the first move sample adds no distance.
                lastX = lastY = 0;
                moveDistSum = 0;

                // While pressed, the widget shrinks to 80% because CLICK_RESIZING_PERCENTAGE is
                // 0.2.
                animateClick(true);

                // Schedules the long-click. A newer press changes last_click_id, so this runnable
                // then does nothing.
                final int click_id = ++last_click_id;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (click_id == last_click_id) {
                            onCustomLongClick();
                        }
                    }
                }, CUSTOM_LONG_CLICK_DELAY);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int location[] = new int[2];
                // The marker view's screen location is where the overlay coordinate space begins.
                // It is subtracted from raw screen coordinates to get window coordinates: if that
                // origin sits at y 63, screen y 463 becomes 400.
                topLeftView.getLocationOnScreen(location);

                float x2 = event.getRawX();
                float y2 = event.getRawY();

                // Adds the straight-line distance between successive samples; a (3,4) step adds 5.
                // A sample with a coordinate of exactly 0 counts as having no predecessor.
                if (lastX > 0 && lastY > 0) {
                    moveDistSum += Math.hypot(Math.abs(x2 - lastX), Math.abs(y2 - lastY));
                }
                lastX = x2;
                lastY = y2;

                // Below half the icon width of travel (75 pixels for a 150-pixel icon, by integer
                // division) no drag starts. The pending long-click stays scheduled and rechecks
                // the same threshold.
                if (moveDistSum < iconWidth / 2) {
                    return false;
                }

                int newX = (int) (offsetX + x2);
                int newY = (int) (offsetY + y2);

                // Until a drag has started, moves that leave the position unchanged are ignored.
                if (Math.abs(newX - originalXPos) < 1 && Math.abs(newY - originalYPos) < 1 && !moving) {
                    return false;
                }
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
                // New window position is the finger position plus the grip offset, minus the
                // overlay origin.
                lp.x = newX - location[0];
                lp.y = newY - location[1];
                wm.updateViewLayout(view, lp);
                moving = true;

                // Drop-zone test: the icon's bottom edge (lp.y + iconHeight) lies below the top of
                // the dismiss image, adjusted by the status bar height. onHoverAction tints red
                // and vibrates only when the tint actually changes.
                if (showDismissAction && (lp.y + iconHeight) > layDismiss.getY() + imgDismiss.getY() - statusBarHeight) {
                    onHoverAction(imgDismiss, ColorStateList.valueOf(Color.RED), true);
                } else {
                    onHoverAction(imgDismiss, null, false);
                }

                // showingActions is a service field shared by all widgets; up and cancel clear it,
                // so the reveal below runs once per drag.
                if (showingActions)
                    return false;

                showingActions = true;

                // The dismiss area fades in at once, and its image slides up only after
                // RESIZING_ANIMATION_DURATION, when the fade has finished.
                if (showDismissAction) {
                    imgDismiss.setVisibility(View.INVISIBLE);
                    rlActions.setVisibility(View.VISIBLE);
                    showViewFading(layDismiss, true);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgDismiss.setVisibility(View.VISIBLE);
                            imgDismiss.startAnimation(slide_up_animation);
                        }
                    }, RESIZING_ANIMATION_DURATION);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Restores the press scale, hides the actions layer and fades both targets out;
                // each becomes INVISIBLE after the fade delay.
                animateClick(false);
                rlActions.setVisibility(View.INVISIBLE);
                showViewFading(layPanico, false);
                showViewFading(layDismiss, false);
                showingActions = false;

                if (moving) {
                    final int x = (int) (offsetX + event.getRawX());
                    // Release position in screen coordinates with the status bar height
                    // subtracted; an offset of (-50,-60), a release at (600,700) and a 63-pixel
                    // status bar give (550,577).
                    final int y = (int) (offsetY + event.getRawY()) - statusBarHeight;
                    final int posAtualX = x;
                    final int posAtualY = y;
                    WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();

                    SharedPreferences prefs = getSharedPreferences("SHARED_PREFS", 0);

                    // Uses the same drop-zone test as during the move. Dropping inside it stops
                    // the widget, consumes the event and leaves the saved position unchanged, so
                    // the next start reuses the earlier spot.
                    if (showDismissAction && (lp.y + iconHeight) > layDismiss.getY() + imgDismiss.getY() - statusBarHeight) {
                        doStop(true);
                        return true;
                    } else {
                        SharedPreferences.Editor ed = prefs.edit();
                        // The edge is chosen against half of mWidth: with mWidth 930, an x of 400
                        // (below 465) is saved as 0 and an x of 600 as 930. y is saved as is; on
                        // the next creation the layout check resets it if it is out of range.
                        if (x < mWidth / 2) {
                            ed.putInt(String.format(FLOATING_WIDGET_POSITION_X, id), 0);
                        } else {
                            ed.putInt(String.format(FLOATING_WIDGET_POSITION_X, id), mWidth);
                        }
                        ed.putInt(String.format(FLOATING_WIDGET_POSITION_Y, id), y);
                        // commit writes synchronously on the main thread before the snap animation
                        // starts.
                        ed.commit();

                        // Only the animated fraction is read, not the 0..300 values. The snap runs
                        // over DRAG_ANIMATION_DURATION_MILLIS.
                        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 300);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                if (isStoping || view == null) return;

                                WindowManager.LayoutParams layoutParams4 = (WindowManager.LayoutParams) view.getLayoutParams();
                                int xDiff = 0;
                                int yDiff = 0;
                                // Each frame moves from the release point toward the target by the
                                // interpolated fraction. x heads to 0 or mWidth by the same rule
                                // as the saved value. The y target clamps the current lp.y, which
                                // this listener rewrites every frame, into 0..mHeight -
                                // statusBarHeight.
                                if (posAtualX < (mWidth) / 2) {
                                    xDiff = 0 - posAtualX;
                                } else {
                                    xDiff = mWidth - posAtualX;
                                }
                                yDiff = Math.min(mHeight - statusBarHeight, Math.max(layoutParams4.y, 0)) - posAtualY;
                                layoutParams4.x = (int) (posAtualX + (xDiff * interpolator.getInterpolation(animation.getAnimatedFraction())));
                                layoutParams4.y = (int) (posAtualY + (yDiff * interpolator.getInterpolation(animation.getAnimatedFraction())));

                                if (!isStoping)
                                    wm.updateViewLayout(view, layoutParams4);
                            }
                        });
                        valueAnimator.setDuration(DRAG_ANIMATION_DURATION_MILLIS);
                        // If starting the animator throws, the stop and overlay flags are logged
                        // alongside the exception.
                        try {
                            valueAnimator.start();
                        } catch (Throwable t) {
                            CrashUtil.setBool("isStoping",isStoping);
                            CrashUtil.setBool("showingActions", showingActions);
                            CrashUtil.logException(t);
                        }

                        return true;
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture gets the same visual cleanup as a release, but no snap and
                // no save.
                animateClick(false);
                rlActions.setVisibility(View.INVISIBLE);
                showViewFading(layPanico, false);
                showViewFading(layDismiss, false);
                showingActions = false;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            // Does nothing unless a press started here and no long-click has consumed it.
            if (!didStartClick) return;


            // A null or unlisted action runs nothing, but the press is still marked consumed.
            if (onClickAction == FloatingWidgetActionEnum.BRING_APP_TO_FOREGROUND) {
                actionBringToForeground();
            } else if (onClickAction == FloatingWidgetActionEnum.PANICO) {
                actionPanico();
            } else if (onClickAction == FloatingWidgetActionEnum.TOAST_PANICO) {
                actionShowPanicoToast();
            }
            didStartClick = false;
        }

        /**
         * Runs from the handler CUSTOM_LONG_CLICK_DELAY ms after a press that is still the latest
         * one.
         */
        public void onCustomLongClick() {
            if(!didStartClick) return;


            // Once the finger has travelled half an icon width the press counts as a drag: no
            // action runs and didStartClick stays set. The device vibrates for 300 ms only if an
            // action reports it ran.
            if (moveDistSum < iconWidth / 2) {
                boolean performedAction = false;
                if (onLongClickAction == FloatingWidgetActionEnum.BRING_APP_TO_FOREGROUND) {
                    performedAction = actionBringToForeground();
                } else if (onLongClickAction == FloatingWidgetActionEnum.PANICO) {
                    performedAction = actionPanico();
                } else if (onLongClickAction == FloatingWidgetActionEnum.TOAST_PANICO) {
                    performedAction = actionShowPanicoToast();
                }
                if (performedAction) {
                    SoundManager.vibrate(getApplicationContext(), 300L);
                }
                didStartClick = false;
            }
        }

        /**
         * Takes a drawable resource id. It must run before doStop's delayed removal nulls
         * imgForeground.
         */
        public void setForeground(int d) {
            imgForeground.setImageResource(d);
        }

        public void setBackground(int d) {
            imgBackground.setImageResource(d);
        }

        public void setOnClickAction(FloatingWidgetActionEnum action) {
            onClickAction = action;
        }

        public void setOnLongClickAction(FloatingWidgetActionEnum action) {
            onLongClickAction = action;
        }

        /**
         * On press the scale eases from 1 down to 0.8 over RESIZING_ANIMATION_DURATION. On release
         * every frame sets scale 1, so the view snaps back at once.
         */
        private void animateClick(final boolean touchDown) {
            if (view == null) return;
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = 1;
                    if (touchDown) {
                        scale = 1 - (CLICK_RESIZING_PERCENTAGE * (animation.getAnimatedFraction()));
                    }
                    if (view != null) {
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                }
            });
            valueAnimator.setDuration(RESIZING_ANIMATION_DURATION);
            valueAnimator.start();
        }

        /**
         * Returns false when the widget is already stopping, so no vibration follows. Otherwise it
         * shrinks the widget, and after the shrink opens MainTaxistaActivity through an immutable
         * PendingIntent and stops the widget.
         */
        private boolean actionBringToForeground() {
            if (isStoping) return false;
            showViewResizing(view, false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CrashUtil.log(("Abrindo a MainTaxistaActivity pela classe FloatingWidgetService::actionBringToForeground()"));
                    Intent main = new Intent(getApplicationContext(), MainTaxistaActivity.class);
                    main.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, main, ManagerUtil.getSafeImmutableFlag());
                    try
                    {
                        pendingIntent.send();
                    }
                    catch (PendingIntent.CanceledException e)
                    {
                        CrashUtil.logException(e);
                        e.printStackTrace();
                    }

                    doStop();
                }
            }, RESIZING_ANIMATION_DURATION);
            return true;
        }

        /**
         * Only the sheet's OK button triggers the request. The method returns true as soon as the
         * sheet is shown, so a long-press vibrates even if the user then cancels.
         */
        private boolean actionPanico() {
            showAlertaPanico(new ICallback() {
                @Override
                public void callback(String msgErro, Serializable resposta) {

                    AcionarPanicoService acionarPanicoService = new AcionarPanicoService(getApplicationContext(), new ICallback() {
                        @Override
                        public void callback(String msgErro, Serializable resposta) {
                            // A message is shown only for a failure with a non-empty error text;
                            // success is silent.
                            AcionarPanicoService.AcionarPanicoObj respostaObj = resposta != null ? (AcionarPanicoService.AcionarPanicoObj)resposta: null;
                            if (respostaObj == null || !respostaObj.isSuccess()) {
                                if (!Util.ehVazio(msgErro)) {
                                    Util.showMessageAviso(getApplicationContext(), msgErro);
                                }
                            }
                        }
                    });
                    AcionarPanicoService.AcionarPanicoObj obj = new AcionarPanicoService.AcionarPanicoObj();
                    // Sends the current GPS position and the driver id from TaxiSetupObj through
                    // AcionarPanicoService.enviar; the outcome arrives in the callback above.
                    GPSDataObj gpsDataObj = LocationGooglePlayRetriever.getInstance (getApplicationContext()).getCurrentGPSData();
                    obj.setLat(gpsDataObj.getLatitude());
                    obj.setLng(gpsDataObj.getLongitude());
                    obj.setTaxista_id(TaxiSetupObj.carregar(getApplicationContext()).getTaxistaID());
                    acionarPanicoService.enviar(obj);
                }
            });
            return true;
        }

        private boolean actionShowPanicoToast() {
            // Hint toast shown for the TOAST_PANICO action.
            Toast.makeText(getApplicationContext(), "Pressione por 2 segundos até o dispositivo vibrar para acionar o pânico.", Toast.LENGTH_SHORT).show();
            return true;
        }

        public void setShowDismissAction(boolean b) {
            showDismissAction = b;
        }
    }

    /**
     * mWidth and mHeight are the largest allowed top-left x and y for a widget, written by each
     * widget's first layout. statusBarHeight is refreshed on every start and every widget
     * creation.
     */
    int mWidth;
    int mHeight;
    int statusBarHeight;
    /**
     * Timing and scale constants. As instance field initializers they hold their values before
     * onCreate reads them.
     */
    private float CLICK_RESIZING_PERCENTAGE = 0.2f;
    private int RESIZING_ANIMATION_DURATION = 100;
    private int DRAG_ANIMATION_DURATION_MILLIS = 300;
    private int SLIDING_ANIMATION_DURATION = 300;
    /**
     * True while a drag has revealed the actions layer; shared across all widgets.
     */
    boolean showingActions = false;

    /**
     * Compares tints by reference and returns early when they match, so clearing a tint that is
     * already null does nothing. Vibration happens only on calls that pass this check with vibrate
     * true.
     */
    private void onHoverAction(final ImageView v, final ColorStateList tint, boolean vibrate) {
        if (ImageViewCompat.getImageTintList(v) == tint) return;
        ImageViewCompat.setImageTintList(v, tint);
        if (vibrate)
            SoundManager.vibrate(getApplicationContext(), 100L);
    }

    /**
     * Shows the sheet, slides it up and re-enables the buttons the last hide disabled. OK is
     * rebound on each call, so only the latest callback fires.
     */
    private void showAlertaPanico(final ICallback callbackOk) {
        alertaView.setVisibility(View.VISIBLE);
        layAlertaPanico.startAnimation(slide_up_animation);
        btnOkPanico.setEnabled(true);
        btnCancelarPanico.setEnabled(true);

        btnOkPanico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackOk.callback(null, null);
                hideAlertaPanico();
            }
        });
    }

    /**
     * The buttons are disabled at once so a second tap during the exit slide does nothing; the
     * sheet becomes GONE once the slide finishes.
     */
    private void hideAlertaPanico() {
        layAlertaPanico.startAnimation(exit_down_animation);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                alertaView.setVisibility(View.GONE);
            }
        }, SLIDING_ANIMATION_DURATION);
        btnCancelarPanico.setEnabled(false);
        btnOkPanico.setEnabled(false);
    }

    /**
     * Scales linearly with the animated fraction, from 0 to 1 when growing and from 1 to 0 when
     * shrinking. Widget appearance and doStop use it.
     */
    private void showViewResizing(final View v, final boolean scaleUp) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = 1;
                if (scaleUp) {
                    scale = (animation.getAnimatedFraction());
                } else {
                    scale = (1 - animation.getAnimatedFraction());
                }
                if (v != null) {
                    v.setScaleX(scale);
                    v.setScaleY(scale);
                }
            }
        });
        valueAnimator.setDuration(RESIZING_ANIMATION_DURATION);
        valueAnimator.start();
    }

    /**
     * Alpha follows the shared ease-in-out interpolator. A fade-in makes the view visible before
     * the animation. A fade-out hides it after the same duration and resets alpha to 1, so the
     * view is opaque the next time it is shown.
     */
    public void showViewFading(final View v, final boolean fadeIn) {
        if (fadeIn) {
            v.setVisibility(View.VISIBLE);
            v.setAlpha(1);
        } else {
            // Posted with the animator's duration, so the view is hidden just as it reaches alpha
            // 0.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (v == null) return;
                    v.setVisibility(View.INVISIBLE);
                    v.setAlpha(1);
                }
            }, RESIZING_ANIMATION_DURATION);
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (v == null) return;
                float alpha = interpolator.getInterpolation(animation.getAnimatedFraction());
                if (!fadeIn) {
                    alpha = 1 - alpha;
                }
                v.setAlpha(alpha);
            }
        });
        valueAnimator.setDuration(RESIZING_ANIMATION_DURATION);
        valueAnimator.start();
    }
}
