package app.velvoria.hookup.spark.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.velvoria.hookup.lib.bean.spark.LetsMeetGameBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The card stack of Let's meet: the top card follows the finger and is thrown out to the right
 * (like) or left (pass) once it travelled far enough, or by the card's like and pass buttons.
 * Two CardItemViews are used in turn: the one thrown out is filled with the card after next and
 * goes to the back.
 */
public class CardSlidePanel extends FrameLayout {
    public static final int VANISH_TYPE_LEFT = 0;
    public static final int VANISH_TYPE_RIGHT = 1;

    /** Told of each card thrown out and of the stack running out. */
    public interface CardSwitchListener {
        void onCardVanish(LetsMeetGameBean bean, int type);

        void onCardsEmpty();
    }

    private final List<LetsMeetGameBean> data = new ArrayList<LetsMeetGameBean>();
    private final List<CardItemView> cards = new ArrayList<CardItemView>();
    private CardSwitchListener listener;
    /** The user may act on the top card (false while the upgrade card asks for its own buttons). */
    private boolean trueAction = true;
    /** Swiping is locked (the upgrade card on top). */
    private boolean canNotSlide = false;
    private final int throwDistance;
    private final int touchSlop;
    private float downX;
    private boolean dragging;

    public CardSlidePanel(Context context) {
        this(context, null);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        throwDistance = (int) (100 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        for (int i = 0; i < 2; i++) {
            final CardItemView card = new CardItemView(context);
            card.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            card.ivLike.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!canNotSlide) {
                        vanishOnBtnClick(VANISH_TYPE_RIGHT);
                    }
                }
            });
            card.ivDislike.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!canNotSlide) {
                        vanishOnBtnClick(VANISH_TYPE_LEFT);
                    }
                }
            });
            cards.add(card);
        }
    }

    public void setCardSwitchListener(CardSwitchListener listener) {
        this.listener = listener;
    }

    /** Shows the cards, the first on top. */
    public void fillData(List<LetsMeetGameBean> list) {
        data.clear();
        data.addAll(list);
        showCards();
    }

    /** The cards not thrown out yet, the top one first. */
    public List<LetsMeetGameBean> getData() {
        return data;
    }

    public void setTrueAction(boolean trueAction) {
        this.trueAction = trueAction;
    }

    public void setCanNotSlide(boolean canNotSlide) {
        this.canNotSlide = canNotSlide;
    }

    /** Throws the top card out: VANISH_TYPE_LEFT passes, VANISH_TYPE_RIGHT likes. */
    public void vanishOnBtnClick(int type) {
        if (!trueAction || data.isEmpty()) {
            return;
        }
        LetsMeetGameBean bean = data.remove(0);
        // the view thrown out goes to the back: the next card keeps its view
        cards.add(cards.remove(0));
        showCards();
        if (listener != null) {
            listener.onCardVanish(bean, type);
            if (data.isEmpty()) {
                listener.onCardsEmpty();
            }
        }
    }

    /** Takes the member's card out of the stack without an action (blocked, liked elsewhere). */
    public boolean removeCard(String usrId) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUsr_id().equals(usrId)) {
                data.remove(i);
                showCards();
                if (data.isEmpty() && listener != null) {
                    listener.onCardsEmpty();
                }
                return true;
            }
        }
        return false;
    }

    /** Puts the top card back in place (a drag that was cut off). */
    public void resetTopCard() {
        for (CardItemView card : cards) {
            card.setTranslationX(0);
            card.setRotation(0);
        }
    }

    /** The top card's view, or null when the stack is empty. */
    public CardItemView getTopCard() {
        return getChildCount() == 0 ? null : (CardItemView) getChildAt(getChildCount() - 1);
    }

    /** The first two cards go into the two views, the first one on top. */
    private void showCards() {
        removeAllViews();
        resetTopCard();
        int shown = Math.min(2, data.size());
        for (int i = shown - 1; i >= 0; i--) {
            CardItemView card = cards.get(i);
            card.fillData(data.get(i));
            addView(card);
        }
        // the upgrade card is left only by its own buttons
        boolean upgradeOnTop = shown > 0 && "-2".equals(data.get(0).getUsr_id());
        canNotSlide = upgradeOnTop;
        trueAction = !upgradeOnTop;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !canNotSlide
                && Math.abs(ev.getRawX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        CardItemView top = getTopCard();
        if (top == null || canNotSlide) {
            return false;
        }
        float dx = ev.getRawX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(dx);
                top.setRotation(dx / 20f);
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (Math.abs(dx) >= throwDistance) {
                    vanishOnBtnClick(dx > 0 ? VANISH_TYPE_RIGHT : VANISH_TYPE_LEFT);
                } else {
                    resetTopCard();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                resetTopCard();
                return true;
            default:
                return true;
        }
    }
}
