/*
 * Builds the keyboard's top toolbar: a horizontal strip with a settings button at the start, a
 * scrollable row of caller-supplied items, four caret-arrow buttons and a hide button at the end.
 * The constructor creates every child and lays them out once, and callers then drive the strip
 * through setItems, setTheme and the show flags. setItems turns each TooltipOptions into an icon
 * button, a text chip or its own anchor view, and skips the rebuild when the items' identifying
 * fields are unchanged. applyTheme recolours the fixed buttons and then forces setItems to rebuild
 * the row, so chips pick up the new colours.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altevio.devkeyboard.DevKeyboardService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class KeyboardRow extends LinearLayout {
    /**
     * setTheme assigns this and repaints; writing the field directly does not repaint anything.
     */
    public Theme theme;
    public boolean showHide;
    public boolean showArrows;
    public boolean updateBadge;
    public final DevKeyboardAction touchHandler;
    public final DevKeyboardAction dragHandler;
    public final KeyActionHandler itemFactory;
    public final LinearLayout arrowLayout;
    public final HorizontalScrollView scrollView;
    public final LinearLayout rowContainer;
    /**
     * Items last rendered; setItems compares new input against them, and applyTheme briefly
     * empties this to force a rebuild.
     */
    public List items;
    /**
     * The four caret buttons in left, up, down, right order; applyTheme recolours them.
     */
    public final ArrayList arrowButtons;
    public final KeyButton settingsButton;
    public final KeyButton hideButton;

    public KeyboardRow(DevKeyboardService service, DevKeyboardAction touchHandler, DevKeyboardAction dragHandler, KeyActionHandler itemFactory) {
        // The service serves as the context for every child view created below.
        super(service);
        this.touchHandler = touchHandler;
        this.dragHandler = dragHandler;
        this.itemFactory = itemFactory;
        this.theme = Theme.DEFAULT;

        KeyButton settings = new KeyButton(service, KeyAction.SETTINGS);
        // Settings and hide use the same listener class and differ only in the integer passed, 0
        // or 1.
        settings.setOnClickListener(new KeyboardRowClickListener(this, 0));
        this.settingsButton = settings;

        KeyButton hide = new KeyButton(service, KeyAction.HIDE);
        hide.setOnClickListener(new KeyboardRowClickListener(this, 1));
        // The hide button starts GONE and appears only after setShowHide(true).
        hide.setVisibility(View.GONE);
        this.hideButton = hide;

        // Each pair links a caret icon to the Android D-pad key code handed to that button's touch
        // callback.
        Iterable arrowInfo = CollectionUtilsKt.listOfArray(new Pair[] {
                new Pair(KeyAction.CARET_LEFT, KeyEvent.KEYCODE_DPAD_LEFT),
                new Pair(KeyAction.CARET_UP, KeyEvent.KEYCODE_DPAD_UP),
                new Pair(KeyAction.CARET_DOWN, KeyEvent.KEYCODE_DPAD_DOWN),
                new Pair(KeyAction.CARET_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT)});

        ArrayList buttons = new ArrayList<>(Iterables.sizeOrDefault(arrowInfo));
        Iterator arrIt = arrowInfo.iterator();
        while (arrIt.hasNext()) {
            Pair pair = (Pair) arrIt.next();
            KeyAction keyAction = (KeyAction) pair.first;
            int keyCode = ((Number) pair.second).intValue();
            KeyButton button = new KeyButton(service, keyAction);
            KeyTouchCallback touchCallback = new KeyTouchCallback(this, keyCode);
            KeyGestureDetector gestureDetector = new KeyGestureDetector(touchCallback, button);
            // The callback gets this row and the key code, and the touch listener receives both
            // the callback and a gesture detector built on the same button.
            button.setOnTouchListener(new PressHoldTouchListener(touchCallback, gestureDetector));
            buttons.add(button);
        }
        this.arrowButtons = buttons;

        LinearLayout arrowContainer = new LinearLayout(service);
        arrowContainer.setOrientation(LinearLayout.HORIZONTAL);
        arrowContainer.setGravity(Gravity.CENTER_VERTICAL);
        // Arrows start hidden until setShowArrows(true); each one is 36dp wide and fills the row
        // height.
        arrowContainer.setVisibility(View.GONE);

        Iterator buttonIt = this.arrowButtons.iterator();
        while (buttonIt.hasNext()) {
            arrowContainer.addView((View) buttonIt.next(),
                    new LinearLayout.LayoutParams(this.dpToPx(36.0f), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.arrowLayout = arrowContainer;

        HorizontalScrollView scrollContainer = new HorizontalScrollView(service);
        scrollContainer.setHorizontalScrollBarEnabled(false);
        scrollContainer.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Fill-viewport lets the item row stretch to the scroll view's width when its contents are
        // narrower.
        scrollContainer.setFillViewport(true);
        this.scrollView = scrollContainer;

        LinearLayout rowContainer = new LinearLayout(service);
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
        rowContainer.setGravity(Gravity.CENTER_VERTICAL);
        this.rowContainer = rowContainer;

        // Starts empty so the first setItems call with a non-empty list differs and builds views.
        this.items = EmptyList.INSTANCE;
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.scrollView.addView(this.rowContainer,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(this.settingsButton, new LinearLayout.LayoutParams(this.dpToPx(44.0f), ViewGroup.LayoutParams.MATCH_PARENT));
        // Width 0 with weight 1 gives the scroll view all the space left by the 44dp settings and
        // hide buttons and the arrow block. The order of these addView calls is the on-screen
        // order from start to end.
        this.addView(this.scrollView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        this.addView(this.arrowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(this.hideButton, new LinearLayout.LayoutParams(this.dpToPx(44.0f), ViewGroup.LayoutParams.MATCH_PARENT));
        // Must run last, since it reads the buttons, the row container and items, all assigned
        // above.
        this.applyTheme();
    }

    public final int dpToPx(float dp) {
        // Passes dp through TypedValue.applyDimension with unit code 1 and the display metrics;
        // the int cast truncates the float result toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
    }

    public final void applyTheme() {
        // The settings button also takes accent and background colours, while the hide and arrow
        // buttons only take the icon colour.
        this.setBackgroundColor(this.theme.background);
        this.settingsButton.iconColor = this.theme.toolbarIcon;
        this.settingsButton.invalidate();
        this.settingsButton.accentColor = this.theme.accent;
        this.settingsButton.backgroundColor = this.theme.background;
        this.hideButton.iconColor = this.theme.toolbarIcon;
        this.hideButton.invalidate();

        for (Object button : this.arrowButtons) {
            ((KeyButton) button).iconColor = this.theme.toolbarIcon;
            ((KeyButton) button).invalidate();
        }

        // Force a rebuild of the row so the new colors are applied
        List currentItems = this.items;
        // Chips copy theme colours when they are created, so the row must be rebuilt. Emptying
        // items first makes the equality check in setItems fail unless currentItems is empty too,
        // in which case there is nothing to recolour.
        this.items = EmptyList.INSTANCE;
        this.setItems(currentItems);
    }

    public final void performAction(TooltipOptions item) {
        Action action = item.action;
        if (action == null) return;
        // Feedback fires before the action runs. Any Throwable from the action is logged with the
        // item's label and does not propagate out of the click.
        this.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        try {
            action.run();
        } catch (Throwable e) {
            Log.e("GhostKeyboard", "row item " + item.label + " failed", e);
        }
    }

    public final boolean getShowArrows() {
        return showArrows;
    }

    public final boolean getShowHide() {
        return showHide;
    }

    public final Theme getTheme() {
        return theme;
    }

    public final boolean getUpdateBadge() {
        return updateBadge;
    }

    public final void setItems(List<TooltipOptions> newItems) {
        Iterator iterator;
        // getClass() serves only as a null check: a null list throws NullPointerException here,
        // before any state changes.
        newItems.getClass();

        // Reduces each new item to a nested pair of label, text as a string, closeOnClick and
        // anchor view; only these fields count as a change.
        ArrayList newList = new ArrayList<>(Iterables.sizeOrDefault((Iterable) newItems));
        Iterator it = newItems.iterator();
        while (it.hasNext()) {
            TooltipOptions option = (TooltipOptions) it.next();
            String label = option.label;
            CharSequence suffix = option.text;
            String suffixKey;
            if (suffix != null) suffixKey = suffix.toString();
            else suffixKey = null;
            Pair labelAndText = new Pair(label, suffixKey);
            Boolean closeFlag = option.closeOnClick;
            Pair withClose = new Pair(labelAndText, closeFlag);
            View anchorView = option.anchor;
            Pair itemKey = new Pair(withClose, anchorView);
            newList.add(itemKey);
        }

        // Builds the same keys for the items currently shown, so the two lists compare element by
        // element.
        ArrayList oldList = new ArrayList<>(Iterables.sizeOrDefault((Iterable) this.items));
        iterator = this.items.iterator();
        while (iterator.hasNext()) {
            TooltipOptions option = (TooltipOptions) iterator.next();
            String label = option.label;
            CharSequence suffix = option.text;
            String suffixKey;
            if (suffix != null) suffixKey = suffix.toString();
            else suffixKey = null;
            Pair labelAndText = new Pair(label, suffixKey);
            Boolean closeFlag = option.closeOnClick;
            Pair withClose = new Pair(labelAndText, closeFlag);
            View anchorView = option.anchor;
            Pair itemKey = new Pair(withClose, anchorView);
            oldList.add(itemKey);
        }

        // Equal keys mean no rebuild, even if fields outside the key, such as icon or isVisible,
        // differ; the chips take the new items' actions, which can act on text typed since.
        if (newList.equals(oldList)) {
            this.items = newItems;
            for (int i = 0; i < newItems.size(); i++) {
                View chip = this.rowContainer.getChildAt(i);
                if (newItems.get(i).anchor == null) {
                    chip.setOnClickListener(new KeyClickListener(this, newItems.get(i), chip instanceof KeyButton ? 0 : 1));
                }
            }
            return;
        }

        // Stored before the views are built, so a later applyTheme rebuilds from this list.
        this.items = newItems;
        this.rowContainer.removeAllViews();

        int enabledCount;
        if (newItems.isEmpty()) {
            enabledCount = 0;
        } else {
            Iterator<TooltipOptions> countIterator = newItems.iterator();
            enabledCount = 0;
            while (countIterator.hasNext()) {
                // Counts items with isEnabled; the overflow test guards the int counter.
                if (countIterator.next().isEnabled && ++enabledCount < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                }
            }
        }
        // At least three slots, so with one or two such items each still gets only a third of the
        // width.
        if (enabledCount < 3) {
            enabledCount = 3;
        }

        int visibleCount = enabledCount;
        int scrollViewWidth = this.scrollView.getWidth();
        Integer allocatedWidth = 0;
        // A scroll view that has not been laid out reports width 0, which selects the screen-width
        // fallback below.
        if (scrollViewWidth <= 0) scrollViewWidth = (int) allocatedWidth;

        int targetItemWidth;
        if (scrollViewWidth > 0) {
            targetItemWidth = scrollViewWidth;
        } else {
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            // Fallback width is the screen width minus the 44dp of one side button.
            targetItemWidth = metrics.widthPixels - this.dpToPx(44.0f);
        }

        int desiredItemWidth = targetItemWidth / visibleCount;
        if (desiredItemWidth < this.dpToPx(80.0f)) {
            // Example: 1080 pixels of room and 5 enabled items give 216 each. If dpToPx(80) is
            // 240, that is too narrow, so each slot becomes 1080 / 3 = 360 and the row scrolls.
            desiredItemWidth = targetItemWidth / 3;
        }

        for (Object itemObj : newItems) {
            TooltipOptions item = (TooltipOptions) itemObj;
            View existingAnchor = item.anchor;
            boolean isVisible = item.isVisible;
            boolean isModal = item.isModal;
            boolean isEnabled = item.isEnabled;

            View view;
            // A caller-supplied anchor view is reused as is. It is first detached from any current
            // parent, because Android refuses to add a view that already has one.
            if (existingAnchor != null) {
                ViewParent parent = existingAnchor.getParent();
                boolean isInList = parent instanceof ViewGroup;
                Object parentGroup = null;
                if (isInList) {
                    parentGroup = (ViewGroup) parent;
                }
                if (parentGroup != null) {
                    ((ViewGroup) parentGroup).removeView(existingAnchor);
                }
                view = existingAnchor;
            } else {
                KeyAction icon = item.icon;
                CharSequence label = item.text;
                // An icon without text gives a compact KeyButton at least 44dp wide; every other
                // combination becomes a text chip, with any icon drawn at its start.
                if (icon != null && label == null) {
                    KeyButton iconButton = new KeyButton(
                            Objects.requireNonNull(this.getContext()), icon);
                    view = iconButton;
                    iconButton.iconColor = this.theme.toolbarIcon;
                    view.invalidate();
                    ((KeyButton) view).setMinimumWidth(this.dpToPx(44.0f));
                    view.setOnClickListener(new KeyClickListener(this, item, 0));
                } else {
                    TextView textView = new TextView(this.getContext());
                    textView.setText(label);
                    // Modal items stretch to fill leftover space, so their text aligns to the
                    // start; other items centre it.
                    textView.setGravity(isModal ? (Gravity.START | Gravity.CENTER_VERTICAL) : Gravity.CENTER);
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    // isEnabled items get a fixed slot width, and with it larger text and smaller
                    // side padding; other items wrap their content.
                    float fontSize = isEnabled ? 16.0f : 14.0f;
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                    boolean closeOnClick = item.closeOnClick;
                    // closeOnClick selects the medium-weight font.
                    String fontFamily = closeOnClick ? "sans-serif-medium" : "sans-serif";
                    Typeface typeface = Typeface.create(fontFamily, Typeface.NORMAL);
                    textView.setTypeface(typeface);
                    textView.setTextColor(this.theme.keyText);
                    int padding = isEnabled ? this.dpToPx(6.0f) : this.dpToPx(12.0f);
                    textView.setPadding(padding, 0, padding, 0);
                    // The pressed state shows the theme's pressed colour. Otherwise the chip shows
                    // the selected colour when isVisible is set, or colour 0 when it is not. Both
                    // shapes have 18dp corners.
                    StateListDrawable stateDrawable = new StateListDrawable();
                    int pressedAttr = android.R.attr.state_pressed;
                    int[] pressedState = {pressedAttr};
                    int pressedColor = this.theme.keyPressed;
                    GradientDrawable pressedBg = new GradientDrawable();
                    pressedBg.setCornerRadius(this.dpToPx(18.0f));
                    pressedBg.setColor(pressedColor);
                    stateDrawable.addState(pressedState, pressedBg);
                    int[] defaultState = new int[0];
                    int bgColor = isVisible ? this.theme.selectedFill : 0;
                    GradientDrawable defaultBg = new GradientDrawable();
                    defaultBg.setCornerRadius(this.dpToPx(18.0f));
                    defaultBg.setColor(bgColor);
                    stateDrawable.addState(defaultState, defaultBg);
                    textView.setBackground(stateDrawable);
                    // Only items with an action are clickable, though the listener is attached
                    // either way (first, as attaching it makes the view clickable).
                    textView.setOnClickListener(new KeyClickListener(this, item, 1));
                    textView.setClickable(item.action != null);
                    if (icon != null) {
                        Drawable iconDrawable = new KeyIconDrawable(icon,
                                this.theme.toolbarIcon, this.dpToPx(18.0f));
                        textView.setCompoundDrawablesRelative(iconDrawable, null, null, null);
                        textView.setCompoundDrawablePadding(this.dpToPx(6.0f));
                    }
                    view = textView;
                }
            }

            LinearLayout.LayoutParams layoutParams;
            // Modal items share leftover width by weight. Others get the computed slot width when
            // isEnabled or wrap their content, and anchor views wrap their height instead of
            // filling it.
            if (isModal) {
                layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            } else {
                int height;
                if (existingAnchor != null) height = ViewGroup.LayoutParams.WRAP_CONTENT;
                else height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams = new LinearLayout.LayoutParams(isEnabled ? desiredItemWidth : ViewGroup.LayoutParams.WRAP_CONTENT, height);
            }
            layoutParams.gravity = Gravity.CENTER_VERTICAL;

            // Margins apply only to selected chips and anchor views, leaving space between them
            // and their neighbours.
            if (isVisible || existingAnchor != null) {
                layoutParams.leftMargin = this.dpToPx(4.0f);
                layoutParams.rightMargin = this.dpToPx(4.0f);
                layoutParams.topMargin = this.dpToPx(6.0f);
                layoutParams.bottomMargin = this.dpToPx(6.0f);
            }

            this.rowContainer.addView(view, layoutParams);
        }

        // A rebuilt row always starts scrolled to its beginning.
        this.scrollView.scrollTo(0, 0);
    }

    public final void setShowArrows(boolean flag) {
        showArrows = flag;
        // GONE, unlike INVISIBLE, removes the arrows from layout, so the weighted scroll view
        // takes back their width.
        int visibility = flag ? View.VISIBLE : View.GONE;
        this.arrowLayout.setVisibility(visibility);
    }

    public final void setShowHide(boolean flag) {
        showHide = flag;
        int visibility = flag ? View.VISIBLE : View.GONE;
        this.hideButton.setVisibility(visibility);
    }

    public final void setTheme(Theme newTheme) {
        // A null theme throws here, before the field or any colours change.
        newTheme.getClass();
        theme = newTheme;
        this.applyTheme();
    }

    public final void setUpdateBadge(boolean flag) {
        updateBadge = flag;
        // The badge is drawn by the settings button; invalidate makes it redraw with the new flag.
        this.settingsButton.showBadge = flag;
        this.settingsButton.invalidate();
    }
}
