/*
 * Drives a card table on screen from a GameModel, turning model events into scene2d animations,
 * sounds, button states and the flow of turns. The constructor builds three layers under the
 * shared static overlayGroup, 52 CardViews, one SeatView and one count label per seat, and a play
 * pile and a burn pile. startNewRound resets the actors, prepares profiles and calls startGame,
 * which registers listeners on every player and card so that the model calls back into the methods
 * here. Play then runs revealAllCards, the delayed startPlaying, startTurn and beginTurn; after
 * each play advanceTurn and nextPlayer pick the next seat until clearTable ends the round with a
 * timed sequence that settles coins and shows the end panel. State shared through statics includes
 * instance, selectedCards, scoreLabels and endGame, and effectLists groups effect actors under
 * names so they can be removed together.
 */
package gameLogic.view;

import graphics.ActionRunner;
import graphics.Fonts;
import graphics.HangEffect;
import graphics.OverlayFactory;
import graphics.PrefStore;

import tracking.RoundTracker;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import coins.CoinCounter;

import extend.MyLinkedMap;

import cards.RoomGenerator;

import widgets.Limits;

import gameGDX.GAudio;
import gameGDX.GameGdx;

import gameLogic.model.CardModel;
import gameLogic.model.GameModel;
import gameLogic.model.PlayerModel;
import gameLogic.screen.ShowHang;

import game.ui.BetScreen;
import game.ui.RatePopup;
import ui.ResultPopup;
import game.ui.UiRoot;

import java.util.Iterator;

import layout.CardViewListener;
import layout.PlayerActionHandler;
import layout.SeatEffects;
import layout.SeatView;
import layout.Slot;

public class GameTable {
    /**
     * Indexed by seat: seats[i] pairs with game.players.get(i) and scoreLabels[i], and both arrays
     * take their length from seatCount.
     */
    public SeatView[] seats = new SeatView[seatCount];
    public GameModel game;
    /**
     * The coins each winner gains in settleRound; showHostScore later shows this amount.
     */
    public int roundScore = 0;
    public static CardModel lastCard;
    /**
     * Static and replaced by the constructor, so any static use needs a table to have been built
     * first; it holds the host's currently raised cards.
     */
    public static Array<CardModel> selectedCards;
    /**
     * Keys are the seven names set in initEffectLists; addEffectToList and clearEffectList look
     * lists up by these exact strings.
     */
    MyLinkedMap<String, Array<Actor>> effectLists;
    /**
     * playPile sits 50 px above screen center and holds the cards currently on the table;
     * discardCard moves cards from it to burnPile.
     */
    Slot playPile, burnPile;
    /**
     * Built once; startGame binds cardViews[i] to deck.get(i), so the deck may hold at most 52
     * cards.
     */
    CardView[]cardViews;
    /**
     * Parent of all three layers; startNewRound adds it to UiRoot.layer and disposeTable takes it
     * off.
     */
    public static Group overlayGroup=new Group();
    /**
     * Created in the order seat, card, effect, so cards draw above seats and effects above cards.
     */
    public Group seatLayer, cardLayer, effectLayer;
    /**
     * Current sort mode of the host hand, from 0 to 2, or -1 after resetForNewRound.
     */
    int rotationIndex;
    public static GameTable instance;
    
    public static int seatCount=4;
    /**
     * One label per seat, placed at that seat's hand center; the label for seat 0 is never shown.
     */
    private static Label[] scoreLabels = new Label[seatCount];

    /**
     * Read from preferences when the class loads, defaulting to true; setEndGame keeps this field
     * and the stored flag in step.
     */
    public static boolean endGame= PrefStore.getBoolean("isEndGame", true);
    /**
     * The order of steps matters: the layers must exist before the card views and seats are added
     * to them, and the seats must exist before the label loop reads seats[i].hand.center. instance
     * is set first, so the static helpers can reach this table.
     */
    public GameTable() {
        instance=this;
        createLayers();
        this.game = new GameModel(2, 4, false);
        this.createCardViews();
        this.createSeats();
        this.playPile=new Slot(1, 10);
        this.playPile.setCenter(GameGdx.screenWidth/2, GameGdx.screenHeight/2+50);
        this.burnPile=new Slot(1, 11);
        selectedCards=new Array<>();
        CardView.quickMode=false;
      
        initEffectLists();
        //set score text;
        for(int i=0;i<scoreLabels.length;i++) {
            // Labels go into effectLayer centered at each hand; the loop relies on seats having at
            // least as many entries as scoreLabels, and both are sized by seatCount.
            scoreLabels[i]=OverlayFactory.createLabel("0", Color.WHITE, 1.2f, seats[i].hand.center.x, seats[i].hand.center.y, 1, 80, 80,effectLayer);
            if(i==0) scoreLabels[i].setVisible(false); // the human seat has no count label
            scoreLabels[i].setTouchable(Touchable.disabled);
        }
    }

    /**
     * clearAllEffects walks every list created here, so a name used elsewhere must also appear in
     * this array.
     */
    void initEffectLists() {
        effectLists=new MyLinkedMap<>();
        
        String nameLists[]= {"listBao","listBoLuot","listBaoSam","listCoBao","listOther","listScore","listReport"};
        for(String s:nameLists) {
            effectLists.put(s,new Array<Actor>());
        }
    }

    static void playShuffleSound() { GAudio.playShuffle(); }

    void setVisibleImage(Image image, boolean visible) {
        image.setVisible(visible);
    }

    /**
     * Keeping the actor in a named list lets clearEffectList remove it from the stage later.
     */
    void addEffectToList(String listName, Actor node) {
        this.effectLists.get(listName).add(node);
    }

    /**
     * Called by startPlaying once the state is PLAYING. It shows the sort button and advances the
     * host's sort mode, then stops if resolveTrang ended the round on an instant-win hand;
     * otherwise it refreshes the host hand and begins the turn.
     */
    void startTurn() {
        this.setVisibleImage(UiRoot.instance.sortButton, true);
        rotateMode();
        if(this.resolveTrang()) return;
        this.game.players.first().refreshHoldState();
        this.beginTurn();
    }

    /**
     * Picks at most one player whose hand is an instant-win type and claims it for them.
     * isHigherType(best, candidate) returning true makes the candidate the new best; otherwise the
     * earlier player keeps it. Returns false when no player has such a hand.
     */
    public boolean resolveTrang() {
        PlayerModel trangPlayer = null;
        Iterator<PlayerModel> iterator = this.game.players.iterator();

        // The inner do-while skips players whose type is NULL; the outer loop keeps going until
        // the iterator runs out, and the choice is only made then.
        while(true) {
            PlayerModel player;
            do {
                if(!iterator.hasNext()) {
                    // No player had an instant-win hand, so normal play goes on.
                    if(trangPlayer == null) return false;
                    trangPlayer.winRound();
                    System.out.println("an trang"+PlayerModel.getAnTrangType(trangPlayer.hand).toString());
                    printCards(trangPlayer.hand);
                    return true;
                }

                player = iterator.next();
            } while(PlayerModel.getAnTrangType(player.hand) == PlayerModel.LOAIANTRANG.NULL);

            // The first candidate is always taken; a later player replaces it only when
            // isHigherType(current, candidate) is true, so on a tie the earlier player keeps it.
            if(trangPlayer == null || PlayerModel.isHigherType(PlayerModel.getAnTrangType(trangPlayer.hand), PlayerModel.getAnTrangType(player.hand))) {
                trangPlayer = player;
            }
        }
    }

    /**
     * Writes the rank and suit of each card to standard output, one card per line; resolveTrang
     * uses it to log the winning hand.
     */
    void printCards(Array<CardModel> cards) {
        for(int i = 0; i < cards.size; ++i) {
            System.out.println(cards.get(i).rank+" "+cards.get(i).suit.toString());
        }

    }

    /**
     * Used to decide whether the play button is shown. It runs the same checks as
     * playSelectedCards, and in addition returns false during the opening round. Any one failing
     * check gives false: an empty selection, a KHONGXACDINH combination, a combination canPlay
     * rejects, a turn that is not seat 0's, or a state other than PLAYING.
     */
    public boolean canPlaySelection() {
        if(selectedCards.size == 0) return false;
        else if(GameModel.classifyCards(selectedCards) == GameModel.TypeListCard.KHONGXACDINH) return false;
        else if(!this.game.canPlay(selectedCards)) return false;
        else if(this.game.turnPlayer != 0) return false;
        else if(this.game.state != GameModel.GameState.PLAYING) return false;
        else return !this.game.isOpeningRound();
    }

    /**
     * Walks the map by entry index and empties every named list, then empties both piles.
     */
    void clearAllEffects() {
    	for(int i=0;i<effectLists.size();++i) {
    		clearEffectList(effectLists.getEntry(i).getKey());
    	}
        
        this.playPile.clearCards();
        this.burnPile.clearCards();
    }

    /**
     * The views are made once and reused in every round; startGame adds them back to cardLayer
     * because animateCardOut and discardCard remove them from the stage.
     */
    void createCardViews() {
        this.cardViews = new CardView[52];

        for(int i = 0; i < this.cardViews.length; ++i) {
            CardView cardView = new CardView();
            this.cardLayer.addActor(cardView);
            this.cardViews[i] = cardView;
        }

    }

    /**
     * SeatView(i) receives its seat index, which later code reads as seat.index.
     */
    void createSeats() {
        for(int i = 0; i < this.seats.length; ++i) {
            this.seats[i] = new SeatView(i);
            this.seatLayer.addActor(this.seats[i]);
        }

    }

    /**
     * Binds the model to the view for one round. A fresh round deals new cards, while a resumed
     * round loads the saved model state. resetGame runs before anything is bound, so the listeners
     * and bindings below apply to the reset players and deck.
     */
    void startGame(boolean isResume) {	
        this.game.resetGame();
        for(SeatView seat : this.seats) {
            seat.info.setTurnActive(false);
        }
        // Only a fresh round clears the stored resume flag and highlights the starting seat here;
        // a resumed round leaves all seats unhighlighted at this point.
        if(!isResume) {
        	PrefStore.putInt("IsResume", 0);
            this.seats[this.game.turnPlayer].info.setTurnActive(true);
        }

        // The model's turn callback runs revealAllCards, which schedules the start of play.
        this.game.setTurnCallback(() -> {
            this.onRevealFinished();
        });

        int i;
        // Each lambda captures its own seat and player, so the callbacks from player i reach
        // seats[i] and scoreLabels[i].
        for(i = 0; i < this.game.players.size; ++i) {
            PlayerModel player = this.game.players.get(i);
            // profiles must already hold one record per player, which is why startNewRound calls
            // initProfiles before startGame.
            player.profile=this.profiles.get(i);
            final SeatView seat = this.seats[i];
            player.setChangeListener(() -> {
                refreshSeatInfo(seat, player);
            });
            refreshSeatInfo(seat, player);
            player.setHoldCountListener((n) -> {
                setSeatValue(seat, n);
            });

            player.setCardCountListener((n) -> {
                this.updateSeatPosition(seat, n);
            });
            player.setCardsLeftListener((n) -> {
                this.enlargeSeatPosition(seat, n);
            });
            player.setClearListener(() -> {
                this.checkHangCombo(player, seat);
            });
            player.setHandChangeListener(() -> {
                this.clearBurnPile();
            });
            player.setAfterPlayListener(() -> {
                this.advanceTurn();
            });
            player.setEventMarker(new PlayerActionHandler(this));
            player.setTurnListener(() -> {
                this.onPassRound();
            });
            // i changes as the loop runs, so a copy that stays fixed is needed for the lambda.
            final int val = i;
            player.setHandSizeListener((n) -> {
                this.setCountLabel(player, val, n);
            });

            player.setGainListener((n) -> {
                this.showRoundScore(player, seat, n);
            });
            player.setLossListener((n) -> {
                this.showRoundScoreFade(seat, player, n);
            });
            player.setOnProtectListener((declared) -> {
                this.showBonusEffect(seat, declared);
            });
            player.setPassiveListener(() -> {
                this.showDenEffect(seat);
            });
            player.setOnPlayListener(() -> {
                this.showBaoVeEffect(seat);
            });
            player.setTurnEndListener(() -> {
                this.showBoLuotEffect(seat);
            });
            player.setOnEndListener(() -> {
                this.onClearTable();
            });
            player.setWinListener(() -> {
                this.showChayHeoEffect(seat);
            });
            player.setSkipListener((n) -> {
                this.showHangChat(n);
            });
            player.setScoreListener((n) -> {
                this.showWinLoseEffect(player, seat, n);
            });
        }

        // Binds each deck card to the view at the same index, in both directions, and places it at
        // screen center; align value 1 is the center in libGDX.
        for(i = 0; i < this.game.deck.size; ++i) {
            CardModel card = this.game.deck.get(i);
            CardView cardView = this.cardViews[i];
            cardView.model = card;
            card.view = cardView;
            this.cardLayer.addActor(cardView);
            cardView.setPosition(GameGdx.screenWidth/2, GameGdx.screenHeight/2, 1);
            cardView.setOrigin(1);
            cardView.setScale(1.0F);
            // These card listeners route model changes to view moves: into a seat slot, dealing,
            // returning to a slot, raising, facing, to the play pile, to the burn pile, selection
            // and removal.
            card.setTurnListener((model, n) -> {
                this.attachCardToSeat(cardView, model, n);
            });
            card.setValueListener((n) -> {
                bindCard(cardView, card, n);
            });
            card.setResetListener(() -> {
                resetCard(cardView);
            });
            card.setToggleListener((n) -> {
                setCardRaised(cardView, n);
            });
            card.setLockListener((n) -> {
                setCardHighlight(cardView, card, n);
            });
            card.setMarker(new CardViewListener(cardView));
            card.setDoneListener(() -> {
                this.moveCardToPlayPile(cardView);
            });
            card.setHideListener(() -> {
                this.discardCard(cardView);
            });
            card.setClearListener(() -> {
                noop();
            });
            card.setSelectListener((n) -> {
                setCardFlip(cardView, n);
            });
            cardView.setClickListener((inHand, quickMode) -> {
                this.onCardClicked(card, inHand, quickMode);
            });
            card.setChangeListener((n) -> {
                animateCardOut(cardView, n);
            });
        }

        // A resumed round loads the saved model, then shows the sort button and the count labels
        // for seats 1 to 3, as revealAllCards does after dealing. A fresh round deals instead, and
        // the turn callback leads to revealAllCards.
        if(isResume) {        	
        	this.game.loadState();
            for(CardModel card : this.game.deck) {
                card.fireChange(false);
            }

            this.setVisibleImage(UiRoot.instance.sortButton, true);

            for(i = 1; i < scoreLabels.length; ++i) {
                scoreLabels[i].setVisible(true);
            }
        } else {
        	this.game.dealCards();
        }

    }

    /**
     * Seat 0 and a count of 0 both show a blank label: 7 gives "7" and 0 gives "".
     */
    private static void setCountLabel(PlayerModel player, int i, int score) {
        String s=score+"";
        if(score==0 || player.seat==0) s="";
        scoreLabels[i].setText(s);
      
    }

    private static void refreshSeatInfo(SeatView seat, PlayerModel player) {
        seat.info.setRecord(player.profile);
    }

    private static void setSeatValue(SeatView seat, int n) {
        seat.setValue(n);
    }

    /**
     * Both the seat icon and the title at the hand center grow from scale 3 down to 1 over 0.5s
     * with a bounce, each with a star effect. They go into listOther, which only clearAllEffects
     * empties, and the round then ends through clearTable.
     */
    private void showChayHeoEffect(SeatView seat) {
    	Actor t=seat.showIcon("iconChayHeo");
    	ActionRunner.setScale(t, 3);
    	t.addAction(Actions.sequence(Actions.scaleTo(1, 1, .5f,Interpolation.bounceOut)));
    	HangEffect effect=new HangEffect("eff_star", seat.getX(1),seat.getY(1),.5f,true, true,effectLayer);
    	
    	Actor t1=OverlayFactory.createImage("iconChayHeo_title", seat.hand.center.x,seat.hand.center.y,1,effectLayer);
    	ActionRunner.setScale(t1, 3);
    	t1.addAction(Actions.sequence(Actions.scaleTo(1, 1, .5f,Interpolation.bounceOut)));
    	
    	HangEffect effect1=new HangEffect("eff_star", t1.getX(1),t1.getY(1),.5f,true, true,effectLayer);
    	addEffectToList("listOther", t);
    	addEffectToList("listOther", effect);
    	addEffectToList("listOther", t1);
    	addEffectToList("listOther", effect1);
    	
    	clearTable();
    	
    }

    /**
     * Reads game.chatPlayers, not the argument. At least two entries are needed, and only the
     * hangType of the entry at index 1 picks the animation: heo gives chatheo, tuquy gives
     * chattuquy, and any other type shows nothing.
     */
    private void showHangChat(boolean passed) {
        Array<PlayerModel> chatPlayers = this.game.chatPlayers;
        if(chatPlayers != null && chatPlayers.size >= 2) {
            if(chatPlayers.get(1).hangType == PlayerModel.type_hang.heo) {
                ShowHang.showHang(ShowHang.typeHang.chatheo, effectLayer);
            } else if(chatPlayers.get(1).hangType == PlayerModel.type_hang.tuquy) {
                ShowHang.showHang(ShowHang.typeHang.chattuquy, effectLayer);
            }

        }
    }
    /**
     * Set only by showWinLoseEffect for the host's result.
     */
    boolean lastRoundWon=false;
    /**
     * n of 1 shows iconThang and n of 0 shows iconThua. For the host, the win sound plays only
     * when n is 1 and winType is not DANH2CUOI; every other case plays the lose sound. The icons
     * go into listReport, which clearTable leaves alone, so they stay on screen through the end
     * panel until the next reset.
     */
    private void showWinLoseEffect(PlayerModel player, SeatView seat, int n) {
    	if(player.seat==0) {
    		if(n==1 && GameModel.instance.winType!=GameModel.LOAIWIN.DANH2CUOI) {
    			GAudio.playWin(); lastRoundWon=true;
    		}
    		else {
    			GAudio.playLose(); lastRoundWon=false;
    		}
    	}
    	Actor t=seat.showIcon(n==0?"iconThua":"iconThang");
    	ActionRunner.setScale(t, 3);
    	t.addAction(Actions.sequence(Actions.scaleTo(1, 1, .5f,Interpolation.bounceOut)));
    	
    	HangEffect effect=new HangEffect("eff_star", seat.getX(1),seat.getY(1),.5f,true, true,effectLayer);
    	
    	addEffectToList("listReport", t);
    	addEffectToList("listReport", effect);
    	GAudio.playResult();
    	
    }

    private void onClearTable() {
        this.clearTable();
    }

    /**
     * The icon is kept in listBoLuot; nextPlayer removes it 0.5s after a new lead begins, and
     * clearTable removes it at once.
     */
    private void showBoLuotEffect(SeatView seat) {
    	Actor t=seat.showIcon("iconBoLuot");
    	ActionRunner.setScale(t, 3);
    	t.addAction(Actions.sequence(Actions.scaleTo(1, 1, .5f,Interpolation.bounceOut)));
    	
    	addEffectToList("listBoLuot", t);
    	
    }

    /**
     * Showing this also removes any markers in listCoBao.
     */
    private void showBaoVeEffect(SeatView seat) {
    	GAudio.playBao();
    	Actor t=seat.showIcon("iconBaoVe");
    	ActionRunner.setScale(t, 3);
    	t.addAction(Actions.sequence(Actions.scaleTo(1, 1, .5f,Interpolation.bounceOut)));
    	
    	HangEffect effect=new HangEffect("eff_star", seat.getX(1),seat.getY(1),.5f,true, true,effectLayer);
    	addEffectToList("listBao", t);
    	addEffectToList("listBao", effect);
    	clearEffectList("listCoBao");
    	
    }

    /**
     * The icon, the title at the hand center and their star effects all go into listReport, so
     * they last until resetForNewRound.
     */
    private void showDenEffect(SeatView seat) {
    	Actor t=seat.showIcon("iconDen");
    	ActionRunner.setScale(t, 3);
    	t.addAction(Actions.sequence(Actions.scaleTo(1, 1, .5f,Interpolation.bounceOut)));
    	
    	HangEffect effect=new HangEffect("eff_star", seat.getX(1),seat.getY(1),.5f,true, true,effectLayer);
    	
    	Actor t1=OverlayFactory.createImage("iconDenBai_title", seat.hand.center.x,seat.hand.center.y,1,effectLayer);
    	ActionRunner.setScale(t1, 3);
    	t1.addAction(Actions.sequence(Actions.scaleTo(1, 1, .5f,Interpolation.bounceOut)));
    	
    	HangEffect effect1=new HangEffect("eff_star", t1.getX(1),t1.getY(1),.5f,true, true,effectLayer);
    	
    	addEffectToList("listReport", t);
    	addEffectToList("listReport", effect);
    	addEffectToList("listReport", t1);
    	addEffectToList("listReport", effect1);

    }

    /**
     * When declared is true, iconBaoSam goes into listCoBao; that list is emptied by
     * showPlayerHints once hasBaoSam is false, by showBaoVeEffect and by clearTable. When it is
     * false, iconBoLuot goes into listBaoSam, which showPlayerHints empties once the opening round
     * is over.
     */
    private void showBonusEffect(SeatView seat, boolean declared) {
        if(declared) {
        	GAudio.playBao();
        	Actor t=seat.showIcon("iconBaoSam");
        	ActionRunner.setScale(t, 3);
        	t.addAction(Actions.sequence(Actions.scaleTo(1, 1, .5f,Interpolation.bounceOut)));
        	
        	HangEffect effect=new HangEffect("eff_star", seat.getX(1),seat.getY(1),.5f,true, true,effectLayer);
        	addEffectToList("listCoBao", t);
        	addEffectToList("listCoBao", effect);
        	
        }
        else {
        	Actor t=seat.showIcon("iconBoLuot");
        	ActionRunner.setScale(t, 3);
        	t.addAction(Actions.sequence(Actions.scaleTo(1, 1, .5f,Interpolation.bounceOut)));
        	
        	HangEffect effect=new HangEffect("eff_star", seat.getX(1),seat.getY(1),.5f,true, true,effectLayer);
        	addEffectToList("listBaoSam", t);
        	addEffectToList("listBaoSam", effect);
        	
        }
    }

    /**
     * Shows a score label that grows from scale 0 to 1.5 and fades in while rising. Seat 2 starts
     * 150 px to the right and rises 150; a host gain rises 120 over 0.7s; every other case rises
     * 230. The text for 5 is "+5", for -5 it is "-5", and for 0 it is empty; the positive font is
     * used for 0 and above. The group stays in listScore until clearAllEffects, and afterwards
     * every player's flags are reset.
     */
    private void showRoundScore(PlayerModel player, SeatView seat,  int score) {
        Group g=new Group();
        effectLayer.addActor(g);
        if(player.seat==2) {
        	g.setPosition(seat.hand.center.x+150, seat.hand.center.y-100,1);
        } else {
        	g.setPosition(seat.hand.center.x, seat.hand.center.y-100,1);        	
        }
        
        g.setOrigin(1);
        g.setScale(0);
        g.getColor().a=0;
        if(player.seat==2) {
        	g.addAction(Actions.parallel(Actions.scaleTo(1.5f, 1.5f,.5f,Interpolation.swingOut),Actions.fadeIn(1), Actions.moveBy(0, 150, 1)));
        } else if(player.seat==0 && score>0) g.addAction(Actions.parallel(Actions.scaleTo(1.5f, 1.5f,.5f,Interpolation.swingOut),Actions.fadeIn(1), Actions.moveBy(0, 120, .7f)));
        else g.addAction(Actions.parallel(Actions.scaleTo(1.5f, 1.5f,.5f,Interpolation.swingOut),Actions.fadeIn(1), Actions.moveBy(0, 230, 1)));
        String sc=score>0?"+":"";
        sc+=score!=0?score:"";
        OverlayFactory.createTextLabel(score>=0?Fonts.positive:Fonts.negative, sc, Color.WHITE, 1.2f, 0, 0, 1, g);
    	this.addEffectToList("listScore", g);
        this.resetPlayerFlags();
    }

    /**
     * Moves the same way as showRoundScore but then fades out over 0.5s and removes itself. Unlike
     * showRoundScore, every seat starts at the hand center. In the last branch the fade-in
     * finishes before the rise begins. The text always includes the number, so 0 shows "0"; the
     * positive font is used only above 0, so 0 uses the negative font.
     */
    private void showRoundScoreFade(SeatView seat, PlayerModel player, int score) {
        Group g=new Group();
        effectLayer.addActor(g);
        g.setPosition(seat.hand.center.x, seat.hand.center.y-100,1);
        g.setOrigin(1);
        g.setScale(0);
        g.getColor().a=0;
        
        if(player.seat==2) {
        	g.addAction(Actions.parallel(Actions.scaleTo(1.5f, 1.5f,.5f,Interpolation.swingOut),Actions.fadeIn(1), Actions.sequence(Actions.moveBy(0, 150, 1),Actions.fadeOut(.5f),Actions.run(()->{
                removeGroup(g);
            }))));
        } else if(player.seat==0 && score>0) g.addAction(Actions.parallel(Actions.scaleTo(1.5f, 1.5f,.5f,Interpolation.swingOut),Actions.fadeIn(1), Actions.sequence(Actions.moveBy(0, 120, .7f),Actions.fadeOut(.5f),Actions.run(()->{
                removeGroup(g);
            }))));
        else g.addAction(Actions.parallel(Actions.scaleTo(1.5f, 1.5f,.5f,Interpolation.swingOut),Actions.sequence(Actions.fadeIn(1), Actions.moveBy(0, 230, 1),Actions.fadeOut(.5f),Actions.run(()->{
            removeGroup(g);
        }))));
        
        String sc=(score>0?"+":"")+score;
        OverlayFactory.createTextLabel(score>0?Fonts.positive:Fonts.negative, sc, Color.WHITE, 1.2f, 0, 0, 1, g);
        
        this.addEffectToList("listScore", g);
    }

    private static void removeGroup(Group g) {
        g.remove();
    }

    /**
     * Places the view in slot idx of the seat given by model.seat.
     */
    private void attachCardToSeat(CardView cv, PlayerModel model, int idx) {
        this.seats[model.seat].slot(idx).addCard(cv);
    }

    private static void bindCard(CardView cv, CardModel m, int index) {
        cv.deal(m, index);
    }

    private static void resetCard(CardView cv) {
        cv.moveToSlot();
    }

    private static void setCardRaised(CardView cv, boolean raised) {
        cv.setRaised(raised);
    }

    private static void setCardHighlight(CardView cv, CardModel m, boolean selected) {
        cv.setFace(selected, m);
    }

    /**
     * Lays the slot out again without enlarging it; see updateSeatEffect.
     */
    private void updateSeatPosition(SeatView seat, int slotIndex) {
        this.updateSeatEffect(seat, slotIndex, false);
    }

    private void onRevealFinished() {
        this.revealAllCards();
    }

    private void advanceTurn() {
        this.nextPlayer();
    }

    /**
     * Runs after a play is cleared and marks the play pile. If the turn player's hand is empty,
     * the pile is marked empty and the finish sound plays. Otherwise, if the last played cards can
     * be cut, the pile is marked hang and an animation plays. In any other case the pile settles
     * over 0.5s.
     */
    private void checkHangCombo(PlayerModel player, SeatView seat) {
        if(this.game.getTurnPlayer().hand.size == 0) {
            this.playPile.markEmpty();
            GAudio.playFinish();
        } else if(this.game.isCuttable(this.game.lastPlayedCards)) {
            this.playPile.markHang();
            GAudio.playHangSound();
            // Offsets by seat for the doiheo and tuquy animations: seat 0 goes 150 up, seat 1 goes
            // 85 left and 20 up, seat 3 goes 85 right and 20 up, and seat 2 stays at its hand
            // center.
            float dx = 0.0F;
            float dy = 0.0F;
            if(player.seat == 0) {
                dy = 150.0F;
            } else if(player.seat == 1) {
                dy = 20.0F;
                dx = -85.0F;
            } else if(player.seat == 3) {
                dx = 85.0F;
                dy = 20.0F;
            }

            // Checked in this order, so the first match decides player.hangType; heo uses its own
            // offset of 150 up for seat 0 only and ignores dx and dy.
            if(this.game.isTwosNotPair(this.game.lastPlayedCards)) {
                player.hangType = PlayerModel.type_hang.heo;
                ShowHang.showHangAt(ShowHang.typeHang.heo, seat.hand.center.x, seat.hand.center.y + (seat.index == 0?150:0), effectLayer);
            } else if(this.game.isPairOfTwos(this.game.lastPlayedCards)) {
                player.hangType = PlayerModel.type_hang.doiheo;
                ShowHang.showHangAt(ShowHang.typeHang.doiheo, seat.hand.center.x + dx, seat.hand.center.y + dy, effectLayer);
            } else if(this.game.isQuad(this.game.lastPlayedCards)) {
                player.hangType = PlayerModel.type_hang.tuquy;
                ShowHang.showHangAt(ShowHang.typeHang.tuquy, seat.hand.center.x + dx, seat.hand.center.y + dy, effectLayer);
            }
        } else {
            this.playPile.settle(0.5F);
        }

    }

    private void clearBurnPile() {
        this.burnPile.clearCards();
    }

    private void playFirstPlayerTurn() {
        // Both delayed steps from revealAllCards check dealDone, so a round stopped during the
        // delay does not continue.
        if(this.game.dealDone) {
            this.game.players.get(0).resetCardSelection();
        }

    }

    /**
     * The state must become PLAYING before startTurn, because beginTurn and nextPlayer do nothing
     * in any other state.
     */
    private void startPlaying() {
        if(this.game.dealDone) {
            this.game.state = GameModel.GameState.PLAYING;
            this.startTurn();
        }

    }

    /**
     * Indexes players 1, 2 and 3 and seats 1, 2 and 3 directly, so it needs at least four players.
     * Seat 2 flips from the top and seats 1 and 3 flip from the side.
     */
    private void playEndEffects() {
    	// Only seats 1 to 3 that have not won instantly get their hands flipped.
    	if(!game.players.get(2).wonInstantly) seats[2].hand.flipTop(.4f);
    	if(!game.players.get(1).wonInstantly) seats[1].hand.flipSide(.43f);
    	if(!game.players.get(3).wonInstantly) seats[3].hand.flipSide(.43f);
        GAudio.playFlip();
    }

    private void settleScores() {
        this.settleRound();
    }

    /**
     * The last step of clearTable's timeline. It stores the end flag, reports roundId as ended,
     * hides the bet screen, fades the end panel in from alpha 0 over 1s, and may show the rating
     * popup.
     */
    private void showEndGame() {
        setEndGame(true);
        RoundTracker.instance.roundEnded(roundId);
        BetScreen.show(false);
        UiRoot.instance.endPanel.setVisible(true);
        UiRoot.instance.endPanel.addAction(Actions.sequence(Actions.alpha(0),Actions.fadeIn(1)));
        RatePopup.maybeShow();
    }

	public static void setEndGame(boolean e) {
		endGame = e;
		PrefStore.putBoolean("isEndGame", e);
	}

    private void showTurnHints() {
        this.showPlayerHints();
    }

    private void runClearList(String listName) {
        this.clearEffectList(listName);
    }

    private static void noop() { }
    
    /**
     * Removes each actor from its parent and then empties the list, so the same name can be filled
     * again in the next round.
     */
    public void clearEffectList(String listName) {
        Array<Actor> listEffect = this.effectLists.get(listName);
        for(Actor actor : listEffect) {
            actor.remove();
        }

        listEffect.clear();
    }

    /**
     * The delay runs as an action on seatLayer, so seatLayer.clearActions in startNewRound or
     * disposeTable cancels any clear that is still waiting.
     */
    public void clearListByName(final String listName, float time) {
        ActionRunner.runDelayed(this.seatLayer, time, () -> {
            this.runClearList(listName);
        });
    }

    private void enlargeSeatPosition(SeatView seat, int slotIndex) {
        this.updateSeatEffect(seat, slotIndex, true);
    }

    private static void removeCardView(CardView cv) {
        cv.remove();
    }

    /**
     * When skip is true the view leaves the stage at once. Otherwise any running actions are
     * cancelled so they cannot fight the exit, and the view moves up 1000 px over 0.5s with
     * swingIn before it is removed.
     */
    private static void animateCardOut(CardView cv, boolean skip) {
        if(skip) {
            cv.remove();
        } else {
            cv.clearActions();
            cv.addAction(Actions.sequence(Actions.moveBy(0,1000,.5f,Interpolation.swingIn),Actions.run(()->{
            	removeCardView(cv);
            })));
        }
    }

    private static void setCardFlip(CardView cv, boolean flip) {
        cv.setSelected(flip);
    }

    /**
     * The position is set before the card is added to the play pile.
     */
    private void moveCardToPlayPile(CardView cv) {
        cv.position = CardView.PositionType.DOWN;
        this.playPile.addCard(cv);
    }

    /**
     * Clicking an unselected card with nothing selected selects the whole combo findCounterCards
     * returns for it and deselects every other card in hand. With a selection already present the
     * card is only added to it. Clicking a selected card deselects just that card.
     */
    private void onCardClicked(CardModel modelCard, boolean inHand, boolean quickMode) {
        // Selection is a static array, so contains and removeValue compare by identity (false)
        // rather than by equals.
        if(!selectedCards.contains(modelCard, false)) {
            if(selectedCards.size != 0) {
                selectedCards.add(modelCard);
                modelCard.fireToggle(true);
                this.setVisibleImage(UiRoot.instance.playButton, this.canPlaySelection());
                return;
            }

            // findCounterCards picks the combination for the clicked card from the host hand;
            // tempListCard is the rest of that hand. For example, with 13 cards and a 3-card
            // combination, 3 cards are raised, 10 are lowered, and the selection becomes exactly
            // those 3.
            Array<CardModel> allCard = this.game.findCounterCards(this.game.getHostPlayer().hand, modelCard);
            Array<CardModel> tempListCard = new Array<>();
            tempListCard.addAll(this.game.getHostPlayer().hand);
            GameModel.removeCards(tempListCard, allCard);
            for(CardModel card : allCard) {
                card.fireToggle(true);
            }

            for(CardModel card : tempListCard) {
                card.fireToggle(false);
            }

            selectedCards.clear();
            selectedCards.addAll(allCard);
        } else {
            modelCard.fireToggle(false);
            selectedCards.removeValue(modelCard, false);
        }

        // The play button is shown again only when the new selection passes canPlaySelection.
        this.setVisibleImage(UiRoot.instance.playButton, this.canPlaySelection());
    }

    /**
     * The view is taken out of the play pile and added to the burn pile, then leaves the stage.
     */
    private void discardCard(CardView cv) {
        this.playPile.removeCard(cv);
        cv.position = CardView.PositionType.DOWN;
        this.burnPile.addCard(cv);
        cv.remove();
    }

    private void onPassRound() {
        this.clearTable();
    }

    /**
     * Does nothing outside PLAYING. When three players have finished, the round ends. When
     * passedPlayers is empty or holds a single player, a new trick starts: the lead is chosen,
     * passedPlayers is refilled with every active player, and the last played cards and the play
     * pile are cleared. Otherwise the turn moves to the next seat.
     */
    void nextPlayer() {
        if(this.game.state == GameModel.GameState.PLAYING) {
            if(this.game.finishedPlayers.size == 3) {
                this.clearTable();
            } else {
                if(this.game.passedPlayers.size == 0) {
                    this.clearListByName("listBoLuot", 0.5F);
                    // Needs finishedPlayers to be non-empty, since it indexes the most recent
                    // winner; activePlayers must also hold at least one player, or the loop below
                    // never ends.
                    this.game.turnPlayer = this.game.players.indexOf((this.game.winners.get(this.game.finishedPlayers.size - 1)), false);
                    // Nobody is left in the round, so the first seat after the last winner that
                    // is still playing leads.
                    do {
                        this.game.turnPlayer = GameModel.wrapSeat(this.game.turnPlayer + 1);
                    }while(!this.game.activePlayers.contains(this.game.getTurnPlayer(), false));

                    this.game.passedPlayers.clear();
                    this.game.passedPlayers.addAll(this.game.activePlayers);
                    this.game.lastPlayedCards.clear();
                    this.playPile.clearCards();
                    this.beginTurn();
                } else if(this.game.passedPlayers.size == 1) {
                        this.clearListByName("listBoLuot", 0.5F);
                        // The one player left in passedPlayers leads the new trick.
                        this.game.turnPlayer = this.game.players.indexOf(this.game.passedPlayers.first(), false);
                        this.game.passedPlayers.clear();
                        this.game.passedPlayers.addAll(this.game.activePlayers);
                        this.game.lastPlayedCards.clear();
                        this.playPile.clearCards();
                        this.beginTurn();
                    } else {
                        // Moves on through wrapSeat until the seat is both still in this round
                        // and not finished.
                        do {
                            // For example, with the turn at 1 and passedPlayers and activePlayers
                            // both holding seats 0, 2 and 3, wrapSeat(2) gives seat 2, which is in
                            // both, so seat 2 plays next.
                            this.game.turnPlayer = GameModel.wrapSeat(this.game.turnPlayer + 1);
                        }
                        while(!this.game.passedPlayers.contains(this.game.getTurnPlayer(), false) || !this.game.activePlayers.contains(this.game.getTurnPlayer(), false));
                        this.beginTurn();
                    }
            }
        }
    }
    
    /**
     * Passes the host's choice to the model, true here and false in skipTurn, and hides the
     * confirm and skip buttons.
     */
    public void confirmTurn() {
        this.game.getHostPlayer().handleTurnOutcome(true);
        setButtonsVisible(false);
        
    }

    public void skipTurn() {
        this.game.getHostPlayer().handleTurnOutcome(false);
        setButtonsVisible(false);
       
    }

    /**
     * The bao sam declarer leads: the turn goes to its seat.
     */
    public void onBaoSamDeclared() {
        // baoSamPlayer must be set before this is called.
        this.game.turnPlayer = this.game.baoSamPlayer.seat;
        this.beginTurn();
    }

    /**
     * Does nothing outside PLAYING. It saves the model state at the start of every turn so a round
     * can be resumed. It highlights only the turn seat. For the host, the opening round shows
     * confirm and skip, and later turns show pass and play. For other seats, showTurnHints runs
     * 0.5s later and leads to autoPlay.
     */
    public void beginTurn() {
        if(this.game.state == GameModel.GameState.PLAYING) {
            this.game.saveState();
            for(PlayerModel player : this.game.players) {
                this.seats[player.seat].info.setTurnActive(false);
            }

            this.seats[this.game.turnPlayer].info.setTurnActive(true);
            if(this.game.turnPlayer == 0) {
                this.showPlayerHints();
                if(this.game.isOpeningRound()) {
                	setButtonsVisible(true);
                } else {
                    setActionButtons(true);
                }
            } else {
                ActionRunner.runDelayed(this.seatLayer, 0.5F, () -> {
                    this.showTurnHints();
                });
            }
            
            if(!this.game.isOpeningRound()) {
            	UiRoot.instance.confirmButton.setVisible(false);
            }
        }
    }

    /**
     * Clears listBaoSam once the opening round is over and listCoBao once no bao sam is active,
     * then lets any seat other than 0 play by itself.
     */
    void showPlayerHints() {
        this.clearHints();
        if(!this.game.isOpeningRound()) {
            this.clearEffectList("listBaoSam");
        }

        if(!this.game.hasBaoSam()) {
            this.clearEffectList("listCoBao");
        }

        PlayerModel player = this.game.getTurnPlayer();
        if(player.seat != 0) {
            player.autoPlay();
        }

    }

    void clearHints() { }

    void setButtonsVisible(boolean visible) {
    	UiRoot.instance.confirmButton.setVisible(visible);
    	UiRoot.instance.skipButton.setVisible(visible);
    }

    /**
     * With transform off, the group's own scale and rotation are not applied to its children, so
     * each layer is a plain container.
     */
    Group createLayerGroup() {
        Group layer = new Group();
        layer.setTransform(false);
        overlayGroup.addActor(layer);
        return layer;
    }

    void createLayers() {
        this.seatLayer = this.createLayerGroup();
        this.cardLayer = this.createLayerGroup();
        this.effectLayer = this.createLayerGroup();
    }

    /**
     * Runs at the start of each turn, so the host hand's order moves to the next mode every turn.
     */
    public void rotateMode() {
        // Cycles 0, 1, 2; resetForNewRound sets -1, so the first turn of a round gives 0, sorting
        // groups first.
        this.rotationIndex = (this.rotationIndex + 1) % 3;
        applyRotation(this.rotationIndex);
        this.game.getHostPlayer().reindexCards();
        // Lays the hand out again in its new order.
        this.game.getHostPlayer().refreshHoldState();
    }

    /**
     * Works only on the host's turn while PLAYING; the host gives up the turn and the pass and
     * play buttons are hidden.
     */
    public void passSelected() {
    	if(this.game.turnPlayer != 0) return;
        else if(this.game.state != GameModel.GameState.PLAYING) return;
        this.game.getHostPlayer().forfeitTurn();
        setActionButtons(false);
    }
    
    /**
     * Reads instance.seatLayer, so a table must have been built. Clearing the profiles makes the
     * next initProfiles create new records.
     */
    public static void disposeTable() {
    	clearProfiles();
    	UiRoot.layer.removeActor(overlayGroup); overlayGroup.clearActions();
    	instance.seatLayer.clearActions();
    	instance.resetForNewRound();

    }      
    /**
     * The pass button stays hidden while no cards are on the table, even when visible is true; the
     * play button is shown only when canPlaySelection allows it.
     */
    void setActionButtons(boolean visible) {
    	UiRoot.instance.passButton.setVisible(visible); 
    	UiRoot.instance.playButton.setVisible(visible);
    	if(game!=null && game.lastPlayedCards.size==0) UiRoot.instance.passButton.setVisible(false);
    	if(visible) setVisibleImage(UiRoot.instance.playButton, this.canPlaySelection());
       
    }

    /**
     * Uses the same checks as canPlaySelection, without the opening-round check. The play pile is
     * emptied before the host's play, and the selection is cleared afterwards.
     */
    public void playSelectedCards() {
    	if(selectedCards.size == 0) return;
        else if(GameModel.classifyCards(selectedCards) == GameModel.TypeListCard.KHONGXACDINH) return;
        else if(!this.game.canPlay(selectedCards)) return;
        else if(this.game.turnPlayer != 0) return;
        else if(this.game.state != GameModel.GameState.PLAYING) return;
        this.playPile.clearCards();
        this.game.getHostPlayer().playCards(selectedCards);
        selectedCards.clear();
        this.setActionButtons(false);
        
    }

    /**
     * The enlarge factor is 0.65 for the host and 1.12 for other seats. Without enlarging, the
     * host slot shrinks to 0.6 and other seats only lay their cards out again.
     */
    void updateSeatEffect(SeatView seat, int slotIndex, boolean enlarge) {
        Slot slot = seat.slot(slotIndex);
        if(enlarge) {
            slot.enlarge(seat.index == 0?0.65F:1.12F);
        } else if(seat.index == 0) {
            slot.shrink(0.6F);
        } else {
            slot.layoutCards();
        }

    }

    /**
     * Modes 0 and 1 replace the host hand with the array the model returns, while mode 2 sorts the
     * hand in place; any other value, such as -1, leaves the hand as it is.
     */
    void applyRotation(int mode) {
        if(mode == 0) {
            this.game.getHostPlayer().hand = this.game.arrangeGroupsFirst(this.game.getHostPlayer().hand);
        } else if(mode == 1) {
            this.game.getHostPlayer().hand = this.game.arrangeStraightsFirst(this.game.getHostPlayer().hand);
        } else if(mode == 2) {
            GameModel.sortAscending(this.game.getHostPlayer().hand);
        }

    }

    /**
     * Runs when dealing ends. It shows the count labels for seats 1 to 3, saves the state,
     * straightens every view, calls notifyCardCount(0) for each player except the host, and
     * spreads the host hand over 0.7s.
     */
    void revealAllCards() {
        for(int i = 1; i < scoreLabels.length; ++i) {
            scoreLabels[i].setVisible(true);
        }

        this.game.saveState();
        for(CardModel card : this.game.deck) {
            card.fireChange(false);
        }

        for(CardView view : this.cardViews) {
            view.straighten();
        }

        for(PlayerModel player : this.game.players) {
            if(player.seat == 0) {
                continue;
            }
            player.notifyCardCount(0);
        }

        this.seats[0].hand.spread(0.7F);
        // resetCardSelection for seat 0 at 0.5s, then the game switches to PLAYING and starts the
        // first turn at 1.2s.
        ActionRunner.runDelayed(this.seatLayer, 0.5F, () -> {
            this.playFirstPlayerTurn();
        });
        ActionRunner.runDelayed(this.seatLayer, 1.2F, () -> {
            this.startPlaying();
        });
        
    }

    /**
     * Ends the round. It drops the turn highlights and the four short-lived effect lists
     * (listReport and listScore stay), blanks the count labels and locks every card. For players
     * who did not win, and only when winType is not ANTRANG, isTenCardSpecial adds the iconChayBai
     * title.
     */
    public void clearTable() {
        for(SeatView seat : this.seats) {
            seat.info.setTurnActive(false);
        }

        this.clearEffectList("listBoLuot");
        this.clearEffectList("listBaoSam");
        this.clearEffectList("listCoBao");
        this.clearEffectList("listBao");
        for(Label s : scoreLabels) {
        	s.setText("");
        }
        for(PlayerModel player : this.game.players) {
            for(CardModel card : player.hand) {
                card.fireLock(true);
            }
            if(game.winType!=GameModel.LOAIWIN.ANTRANG && !game.winners.contains(player, false) && player.isTenCardSpecial()) {
            	Actor t1=OverlayFactory.createImage("iconChayBai_title", this.seats[player.seat].hand.center.x,this.seats[player.seat].hand.center.y,1,effectLayer);
            	ActionRunner.setScale(t1, 3);
            	t1.addAction(Actions.sequence(Actions.scaleTo(1, 1, .5f,Interpolation.bounceOut)));
            	
            	HangEffect effect1=new HangEffect("eff_star", t1.getX(1),t1.getY(1),.5f,true, true,effectLayer);
            	
            	addEffectToList("listReport", t1);
            	addEffectToList("listReport", effect1);
            }
        }

        setVisibleImage(UiRoot.instance.sortButton, false);
        setButtonsVisible(false);
        setActionButtons(false);
        // The timeline runs the shuffle sound at 0.5s, the hand flips at 1.0s, settleRound at 1.5s
        // and showEndGame at 3.0s; settleRound's coin counter follows at 3.5s. Clearing
        // seatLayer's actions cancels the whole timeline.
        this.seatLayer.addAction(Actions.sequence(Actions.delay(0.5F, Actions.run(() -> {playShuffleSound();})), Actions.delay(0.5F), Actions.run(() -> {playEndEffects();}), Actions.delay(0.5F), Actions.run(() -> {this.settleScores();}), Actions.delay(1.5F), Actions.run(() -> {this.showEndGame();})));
        if(game.winType==GameModel.LOAIWIN.ANTRANG || game.winners.contains(game.getHostPlayer(), false)) {//anTrang
        	ResultPopup.show(game.winType);
        }
        // From here on, nextPlayer and beginTurn do nothing, so no further turns begin; the resume
        // flag is cleared as well.
        this.game.state = GameModel.GameState.OVER;
        PrefStore.putInt("IsResume", 0);
    }
    
    /**
     * Each non-winner pays getScore times the bet and the winners split the total equally. Bet
     * 10, penalties 3 and 5: -30 and -50, lossTotal = -80, a single winner gets 80. Integer division
     * truncates: 75 shared by 2 winners gives 37 each. winners must not be empty, both for the
     * division and for get(0) below.
     */
    void settleRound() {
    	roundScore=0;
    	int lossTotal=0;
    	for(int i=0;i<game.players.size;++i) {
    		PlayerModel player=game.players.get(i);
    		if(!game.winners.contains(player, false)) {
    			// A player with score 3 at bet 10 gets -30; only a negative amount shows the
    			// losing icon, while a score of 0 adds 0 and shows none.
    			int coin=player.getScore()*BetScreen.getCurrentBet()*-1;
    			
    			if(coin<0) {
                    player.notifyScore(0);
    			} 
    			player.addPoints(coin);
    			lossTotal+=coin;
    		} 
    	}
    	roundScore=(lossTotal*-1)/game.winners.size;
    	for(int i=0;i<game.players.size;++i) {
    		PlayerModel player=game.players.get(i);
    		if(game.winners.contains(player, false)) {
    			player.notifyScore(1);
    			player.addPoints(roundScore);
    		} 
    	}
    	
    	// The coin counter appears after 2s, and only if the human is among the winners and
    	// winners gained coins.
    	if(game.winners.contains(game.getHostPlayer(), false) && roundScore>0) {
    		ActionRunner.runDelayed(this.seatLayer, 2, () -> {
                this.showHostScore();
            });
    	}
    	// The lose sound plays whenever the host has not finished, except when the round was won
    	// by ANTRANG.
    	if(!game.finishedPlayers.contains(game.getHostPlayer(), false) && game.winType!=GameModel.LOAIWIN.ANTRANG) GAudio.playLose();
    	// Stores the seat of the first winner under "Host".
    	PrefStore.putInt("Host", game.winners.get(0).seat);
    	
    }

    private void showHostScore() {
		CoinCounter.instance.show(roundScore);
		
	}

	public void resetPlayerFlags() {
        for(PlayerModel player : this.game.players) {
            player.resetFlags();
        }

    }
	/**
	 * Incremented by each startNewRound and passed to the tracker both when a round starts and
	 * when it ends.
	 */
	int roundId=0;
	/**
	 * One record per seat, with the index matching the seat; records are kept across rounds until
	 * clearProfiles empties the array.
	 */
	Array<RoomGenerator> profiles=new Array<>();
    /**
     * Cancels the delayed actions left on seatLayer first, so a timeline from the last round
     * cannot fire during this one. The overlay is re-added and every actor reset before
     * initProfiles and startGame run.
     */
    public void startNewRound(boolean isResume) {
    	instance.seatLayer.clearActions();
    	setEndGame(false);
        UiRoot.instance.reset();
        UiRoot.layer.addActor(overlayGroup); 
        
        resetForNewRound();
        
        initProfiles();
        startGame(isResume);
        resetPlayerFlags();
        RoundTracker.instance.roundStarted(++roundId);
    }

    public static void clearProfiles() {
    	if(instance!=null && instance.profiles!=null) {
    		instance.profiles.clear();
    	}
    }
	/**
	 * The first call creates seatCount records. Later calls refill only seats 1 and up whose money
	 * is below Limits.minMoney; seat 0's record is never refilled here.
	 */
	private void initProfiles() {
		RoomGenerator.resetPool();
		if(profiles.size == 0) {
			profiles.add(new RoomGenerator(0));
			for(int i = 1; i < seatCount; i++) {
				profiles.add(new RoomGenerator(i));
			}
		} else {
			// refill the other seats' records that fell below the minimum
			for(int i = 1; i < seatCount; i++) {
				if(profiles.get(i).money < Limits.minMoney) {
					profiles.get(i).fillPlayer();
				}
			}
		}
	}

	/**
	 * rotationIndex goes back to -1, so the first rotateMode picks mode 0. The count labels for
	 * seats 1 to 3 are hidden again until revealAllCards or a resume shows them.
	 */
	public void resetForNewRound() {
        rotationIndex = -1;
        lastCard = null;
        selectedCards.clear();
        CardView.quickMode=false;

        for(CardView view : this.cardViews) {
            view.reset();
        }

        for(SeatView seat : this.seats) {
            seat.reset();
        }

        this.setVisibleImage(UiRoot.instance.sortButton, false);
        this.setButtonsVisible(false);
        this.setActionButtons(false);
        this.clearAllEffects();
        UiRoot.instance.endPanel.setVisible(false);
        this.clearHints();

        for(int i = 1; i < scoreLabels.length; ++i) {
            scoreLabels[i].setVisible(false);
        }
        SeatEffects.clearAll();
    }

}
