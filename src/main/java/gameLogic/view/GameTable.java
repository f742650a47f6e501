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

import config.GameConfig;

import gameGDX.GAudio;
import gameGDX.Scene;

import gameLogic.model.CardModel;
import gameLogic.model.GameModel;
import gameLogic.model.PlayerModel;
import gameLogic.screen.ShowHang;

import ui.BetInfo;
import game.ui.BetScreen;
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
     * Sized from the static seatCount, which is already set when an instance is built, so this
     * holds 4 seats; seats[i] is paired with players[i] and scoreLabels[i] by index.
     */
    public SeatView[] seats = new SeatView[seatCount];
    public GameModel game;
    public int roundScore = 0;
    public static CardModel lastCard;
    /**
     * Static and created in the constructor; resetForNewRound clears it, so a GameTable must be
     * constructed before that runs.
     */
    public static Array<CardModel> selectedCards;
    MyLinkedMap<String, Array<Actor>> effectLists;
    Slot playPile, burnPile;
    CardView[]cardViews;
    /**
     * One static group shared by every table; startNewRound adds it to UiRoot.layer and
     * disposeTable takes it off.
     */
    public static Group overlayGroup=new Group();
    public Group seatLayer, cardLayer, effectLayer;
    int rotationIndex;
    public static GameTable instance;
    
    public static int seatCount=4;
    /**
     * Static like seatCount above it, so it is shared across instances and refilled by each
     * constructor; its length must match seats.length for the index loops below.
     */
    private static Label[] scoreLabels = new Label[seatCount];

    /**
     * Read from preferences once at class load, defaulting to true; setEndGame keeps this field
     * and the stored value in step.
     */
    public static boolean endGame= PrefStore.getBoolean("isEndGame", true);
    public GameTable() {
        instance=this;
        // Layers must exist first: card views and seats are added to cardLayer and seatLayer as
        // they are created.
        createLayers();
        this.game = new GameModel(2, 4, false);
        this.createCardViews();
        // Seats must be built before the loop below, which places each label at
        // seats[i].hand.center.
        this.createSeats();
        this.playPile=new Slot(1, 10);
        this.playPile.setCenter(Scene.width/2, Scene.height/2+50);
        this.burnPile=new Slot(1, 11);
        selectedCards=new Array<>();
        CardView.quickMode=false;
      
        initEffectLists();
        //set score text;
        for(int i=0;i<scoreLabels.length;i++) {
            scoreLabels[i]=OverlayFactory.createLabel("0", Color.WHITE, 1.2f, seats[i].hand.center.x, seats[i].hand.center.y, 1, 80, 80,effectLayer);
            if(i==0) scoreLabels[i].setVisible(false); // the human seat has no count label
            scoreLabels[i].setTouchable(Touchable.disabled);
        }
    }

    /**
     * Every list name passed to addEffectToList, clearEffectList or clearListByName must be
     * registered here; clearAllEffects walks these entries in the order they were put.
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

    void addEffectToList(String listName, Actor node) {
        Array listToAdd = (Array)this.effectLists.get(listName);
        listToAdd.add(node);
    }

    void startTurn() {
        this.setVisibleImage(UiRoot.instance.sortButton, true);
        rotateMode();
        // If a player wins on the dealt hand alone, the normal round is not started.
        if(this.resolveTrang()) return;
        this.game.players.first().startRound();
        this.beginTurn();
    }

    /**
     * Picks at most one player whose hand is an instant-win type and claims it for them.
     * beats(best, candidate) returning true makes the candidate the new best; otherwise the
     * earlier player keeps it. Returns false when no player has such a hand.
     */
    public boolean resolveTrang() {
        PlayerModel trangPlayer = null;
        Iterator iterator = this.game.players.iterator();

        while(true) {
            PlayerModel player;
            do {
                if(!iterator.hasNext()) {
                    if(trangPlayer == null) return false;
                    trangPlayer.claimAnTrang();
                    System.out.println("an trang"+PlayerModel.getAnTrang(trangPlayer.cards).toString());
                    printCards(trangPlayer.cards);
                    return true;
                }

                player = (PlayerModel)iterator.next();
            } while(PlayerModel.getAnTrang(player.cards) == PlayerModel.LOAIANTRANG.NULL);

            if(trangPlayer == null || PlayerModel.beats(PlayerModel.getAnTrang(trangPlayer.cards), PlayerModel.getAnTrang(player.cards))) {
                trangPlayer = player;
            }
        }
    }

    void printCards(Array<CardModel> cards) {
        for(int i = 0; i < cards.size; ++i) {
            System.out.println(cards.get(i).rank+" "+((CardModel)cards.get(i)).suit.toString());
        }

    }

    /**
     * All checks must pass for the play button: a non-empty selection of a recognised type that
     * beats the table, on the human's turn (turn 0), while playing and not during the bao sam
     * question.
     */
    boolean canPlaySelection() {
        if(selectedCards.size == 0) return false;
        else if(GameModel.getType(selectedCards) == GameModel.TypeListCard.KHONGXACDINH) return false;
        else if(!this.game.canBeat(selectedCards)) return false;
        else if(this.game.turn != 0) return false;
        else if(this.game.state != GameModel.GameState.PLAYING) return false;
        else return !this.game.isAskingBaoSam();
    }

    void clearAllEffects() {
    	for(int i=0;i<effectLists.size();++i) {
    		clearEffectList((String)effectLists.getEntry(i).getKey());
    	}
        
        this.playPile.clearCards();
        this.burnPile.clearCards();
    }

    void createCardViews() {
        // Fixed at 52; startGame binds deck card i to cardViews[i], so the deck must never hold
        // more than 52 cards.
        this.cardViews = new CardView[52];

        for(int i = 0; i < this.cardViews.length; ++i) {
            CardView cardView = new CardView();
            this.cardLayer.addActor(cardView);
            this.cardViews[i] = cardView;
        }

    }

    void createSeats() {
        for(int i = 0; i < this.seats.length; ++i) {
            this.seats[i] = new SeatView(i);
            this.seatLayer.addActor(this.seats[i]);
        }

    }

    /**
     * On resume the turn highlight is not set here and the model is restored rather than dealt.
     */
    void startGame(boolean isResume) {	
        this.game.reset();
        SeatView[] allSeats = this.seats;
        int length = allSeats.length;

        for(int index = 0; index < length; ++index) {
            SeatView seat =  allSeats[index];
            seat.info.setTurnActive(false);
        }
        if(!isResume) {
        	PrefStore.putInteger("IsResume", 0);
            this.seats[this.game.turn].info.setTurnActive(true);
        }

        this.game.setOnDealt(() -> {
            this.onRevealFinished();
        });

        int i;
        for(i = 0; i < this.game.players.size; ++i) {
            PlayerModel player = (PlayerModel)this.game.players.get(i);
            // scores must already hold one record per player, which is why startNewRound calls
            // initScoreRecords before startGame.
            player.record=this.scores.get(i);
            final SeatView seat = this.seats[i];
            player.setOnInfoChanged(() -> {
                refreshSeatInfo(seat, player);
            });
            player.setOnSeatValue((n) -> {
                setSeatValue(seat, n);
            });

            player.setOnSlotShrink((n) -> {
                this.updateSeatPosition(seat, n);
            });
            player.setOnSlotEnlarge((n) -> {
                this.enlargeSeatPosition(seat, n);
            });
            player.setOnCardsPlayed(() -> {
                this.checkHangCombo(player, seat);
            });
            player.setOnBurnCleared(() -> {
                this.clearBurnPile();
            });
            player.setOnTurnEnd(() -> {
                this.advanceTurn();
            });
            player.setActionHandler(new PlayerActionHandler(this));
            player.setOnPassRound(() -> {
                this.onPassRound();
            });
            // Copy of the loop counter, because the lambda cannot capture i while the loop still
            // changes it.
            final int val = i;
            player.setOnCountChanged((n) -> {
                this.setCountLabel(player, val, n);
            });

            player.setOnScore((n) -> {
                this.showRoundScore(player, seat, n);
            });
            player.setOnScoreFade((n) -> {
                this.showRoundScoreFade(seat, player, n);
            });
            player.setOnBonus((isHang) -> {
                this.showBonusEffect(seat, isHang);
            });
            player.setOnDen(() -> {
                this.showDenEffect(seat);
            });
            player.setOnBaoVe(() -> {
                this.showBaoVeEffect(seat);
            });
            player.setOnBoLuot(() -> {
                this.showBoLuotEffect(seat);
            });
            player.setOnClearTable(() -> {
                this.onClearTable();
            });
            player.setOnChayHeo(() -> {
                this.showChayHeoEffect(seat);
            });
            player.setOnChat((n) -> {
                this.showHangChat(n);
            });
            player.setOnResult((n) -> {
                this.showWinLoseEffect(player, seat, n);
            });
        }

        for(i = 0; i < this.game.deck.size; ++i) {
            CardModel card = (CardModel)this.game.deck.get(i);
            CardView cardView = this.cardViews[i];
            cardView.model = card;
            card.view = cardView;
            // Re-adding moves the view to the top of cardLayer and brings back views taken off the
            // stage by discardCard or animateCardOut in the previous round.
            this.cardLayer.addActor(cardView);
            cardView.setPosition(Scene.width/2, Scene.height/2, 1);
            cardView.setOrigin(1);
            cardView.setScale(1.0F);
            card.setOnAttach((model, n) -> {
                this.attachCardToSeat(cardView, model, n);
            });
            card.setOnBind((n) -> {
                bindCard(cardView, card, n);
            });
            card.setOnRefresh(() -> {
                resetCard(cardView);
            });
            card.setOnRaise((n) -> {
                setCardRaised(cardView, n);
            });
            card.setOnHighlight((n) -> {
                setCardHighlight(cardView, card, n);
            });
            card.setViewListener(new CardViewListener(cardView));
            card.setOnPlay(() -> {
                this.moveCardToPlayPile(cardView);
            });
            card.setOnDiscard(() -> {
                this.discardCard(cardView);
            });
            card.setOnIdle(() -> {
                noop();
            });
            card.setOnFlip((n) -> {
                setCardFlip(cardView, n);
            });
            cardView.setOnClick((model, n) -> {
                this.onCardClicked(card, model, n);
            });
            card.setOnRemove((n) -> {
                animateCardOut(cardView, n);
            });
        }

        // The resume branch repeats the deactivate-cards and show-count-labels steps of
        // revealAllCards, since nothing is dealt here.
        if(isResume) {        	
        	this.game.restore();
            Iterator cardIterator = this.game.deck.iterator();

            while(cardIterator.hasNext()) {
                CardModel card = (CardModel)cardIterator.next();
                card.setActive(false);
            }

            this.setVisibleImage(UiRoot.instance.sortButton, true);

            for(i = 1; i < scoreLabels.length; ++i) {
                scoreLabels[i].setVisible(true);
            }
        } else {
        	this.game.deal();
        }

    }

    /**
     * Shows nothing for a count of 0 and always nothing for the human seat.
     */
    private static void setCountLabel(PlayerModel player, int i, int score) {
        String s=score+"";
        if(score==0 || player.seat==0) s="";
        scoreLabels[i].setText(s);
      
    }

    private static void refreshSeatInfo(SeatView seat, PlayerModel player) {
        seat.info.setRecord(player.record);
    }

    private static void setSeatValue(SeatView seat, int n) {
        seat.setValue(n);
    }

    private void showChayHeoEffect(SeatView seat) {
    	Actor t=seat.showIcon("iconChayHeo");
    	ActionRunner.setScale(t, 3);
    	t.addAction(Actions.sequence(Actions.scaleTo(1, 1, .5f,Interpolation.R)));
    	HangEffect effect=new HangEffect("eff_star", seat.getX(1),seat.getY(1),.5f,true, true,effectLayer);
    	
    	Actor t1=OverlayFactory.createImage("iconChayHeo_title", seat.hand.center.x,seat.hand.center.y,1,effectLayer);
    	ActionRunner.setScale(t1, 3);
    	t1.addAction(Actions.sequence(Actions.scaleTo(1, 1, .5f,Interpolation.R)));
    	
    	HangEffect effect1=new HangEffect("eff_star", t1.getX(1),t1.getY(1),.5f,true, true,effectLayer);
    	addEffectToList("listOther", t);
    	addEffectToList("listOther", effect);
    	addEffectToList("listOther", t1);
    	addEffectToList("listOther", effect1);
    	
    	clearTable();
    	
    }

    private void showHangChat(boolean isMon) {
        Array l = this.game.choppedPlayers;
        if(l != null && l.size >= 2) {
            if(((PlayerModel)l.get(1)).hang == PlayerModel.type_hang.heo) {
                ShowHang.showChat(ShowHang.typeHang.chatheo, effectLayer);
            } else if(this.game.choppedPlayers.get(1).hang == PlayerModel.type_hang.tuquy) {
                ShowHang.showChat(ShowHang.typeHang.chattuquy, effectLayer);
            }

        }
    }
    boolean lastRoundWon=false;
    /**
     * Only the human seat plays a win or lose sound; a result of 1 with win type DANH2CUOI still
     * plays the lose sound. The icon is "iconThua" only for n == 0.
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
    	t.addAction(Actions.sequence(Actions.scaleTo(1, 1, .5f,Interpolation.R)));
    	
    	HangEffect effect=new HangEffect("eff_star", seat.getX(1),seat.getY(1),.5f,true, true,effectLayer);
    	
    	addEffectToList("listReport", t);
    	addEffectToList("listReport", effect);
    	GAudio.playResult();
    	
    }

    private void onClearTable() {
        this.clearTable();
    }

    private void showBoLuotEffect(SeatView seat) {
    	Actor t=seat.showIcon("iconBoLuot");
    	ActionRunner.setScale(t, 3);
    	t.addAction(Actions.sequence(Actions.scaleTo(1, 1, .5f,Interpolation.R)));
    	
    	addEffectToList("listBoLuot", t);
    	
    }

    private void showBaoVeEffect(SeatView seat) {
    	GAudio.playBao();
    	Actor t=seat.showIcon("iconBaoVe");
    	ActionRunner.setScale(t, 3);
    	t.addAction(Actions.sequence(Actions.scaleTo(1, 1, .5f,Interpolation.R)));
    	
    	HangEffect effect=new HangEffect("eff_star", seat.getX(1),seat.getY(1),.5f,true, true,effectLayer);
    	addEffectToList("listBao", t);
    	addEffectToList("listBao", effect);
    	// Declaring here removes any icons stored in listCoBao.
    	clearEffectList("listCoBao");
    	
    }

    private void showDenEffect(SeatView seat) {
    	Actor t=seat.showIcon("iconDen");
    	ActionRunner.setScale(t, 3);
    	t.addAction(Actions.sequence(Actions.scaleTo(1, 1, .5f,Interpolation.R)));
    	
    	HangEffect effect=new HangEffect("eff_star", seat.getX(1),seat.getY(1),.5f,true, true,effectLayer);
    	
    	Actor t1=OverlayFactory.createImage("iconDenBai_title", seat.hand.center.x,seat.hand.center.y,1,effectLayer);
    	ActionRunner.setScale(t1, 3);
    	t1.addAction(Actions.sequence(Actions.scaleTo(1, 1, .5f,Interpolation.R)));
    	
    	HangEffect effect1=new HangEffect("eff_star", t1.getX(1),t1.getY(1),.5f,true, true,effectLayer);
    	
    	addEffectToList("listReport", t);
    	addEffectToList("listReport", effect);
    	addEffectToList("listReport", t1);
    	addEffectToList("listReport", effect1);

    }

    /**
     * True puts the "iconBaoSam" icon into listCoBao; false puts the "iconBoLuot" icon into
     * listBaoSam.
     */
    private void showBonusEffect(SeatView seat, boolean isHang) {
        if(isHang) {
        	GAudio.playBao();
        	Actor t=seat.showIcon("iconBaoSam");
        	ActionRunner.setScale(t, 3);
        	t.addAction(Actions.sequence(Actions.scaleTo(1, 1, .5f,Interpolation.R)));
        	
        	HangEffect effect=new HangEffect("eff_star", seat.getX(1),seat.getY(1),.5f,true, true,effectLayer);
        	addEffectToList("listCoBao", t);
        	addEffectToList("listCoBao", effect);
        	
        }
        else {
        	Actor t=seat.showIcon("iconBoLuot");
        	ActionRunner.setScale(t, 3);
        	t.addAction(Actions.sequence(Actions.scaleTo(1, 1, .5f,Interpolation.R)));
        	
        	HangEffect effect=new HangEffect("eff_star", seat.getX(1),seat.getY(1),.5f,true, true,effectLayer);
        	addEffectToList("listBaoSam", t);
        	addEffectToList("listBaoSam", effect);
        	
        }
    }

    /**
     * Text is "+5" for 5, "-5" for -5 and empty for 0; a zero score uses the positive font. Seat 2
     * starts 150 to the right and rises 150; a positive human score rises 120 in 0.7s; others rise
     * 230.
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
        	g.addAction(Actions.parallel(Actions.scaleTo(1.5f, 1.5f,.5f,Interpolation.O),Actions.fadeIn(1), Actions.moveBy(0, 150, 1)));
        } else if(player.seat==0 && score>0) g.addAction(Actions.parallel(Actions.scaleTo(1.5f, 1.5f,.5f,Interpolation.O),Actions.fadeIn(1), Actions.moveBy(0, 120, .7f)));
        else g.addAction(Actions.parallel(Actions.scaleTo(1.5f, 1.5f,.5f,Interpolation.O),Actions.fadeIn(1), Actions.moveBy(0, 230, 1)));
        String sc=score>0?"+":"";
        sc+=score!=0?score:"";
        OverlayFactory.createTextLabel(score>=0?Fonts.positive:Fonts.negative, sc, Color.WHITE, 1.2f, 0, 0, 1, g);
    	this.addEffectToList("listScore", g);
        // Player flags are reset every time a round score is shown.
        this.resetPlayerFlags();
    }

    /**
     * Unlike showRoundScore, a zero score is shown as "0" in the negative font. The group removes
     * itself when its fade ends; it also stays in listScore, so clearing that list removes it
     * again.
     */
    private void showRoundScoreFade(SeatView seat, PlayerModel player, int score) {
        Group g=new Group();
        effectLayer.addActor(g);
        g.setPosition(seat.hand.center.x, seat.hand.center.y-100,1);
        g.setOrigin(1);
        g.setScale(0);
        g.getColor().a=0;
        
        if(player.seat==2) {
        	g.addAction(Actions.parallel(Actions.scaleTo(1.5f, 1.5f,.5f,Interpolation.O),Actions.fadeIn(1), Actions.sequence(Actions.moveBy(0, 150, 1),Actions.fadeOut(.5f),Actions.run(()->{
                removeGroup(g);
            }))));
        } else if(player.seat==0 && score>0) g.addAction(Actions.parallel(Actions.scaleTo(1.5f, 1.5f,.5f,Interpolation.O),Actions.fadeIn(1), Actions.sequence(Actions.moveBy(0, 120, .7f),Actions.fadeOut(.5f),Actions.run(()->{
                removeGroup2(g);
            }))));
        else g.addAction(Actions.parallel(Actions.scaleTo(1.5f, 1.5f,.5f,Interpolation.O),Actions.sequence(Actions.fadeIn(1), Actions.moveBy(0, 230, 1),Actions.fadeOut(.5f),Actions.run(()->{
            removeGroup3(g);
        }))));
        
        String sc=(score>0?"+":"")+score;
        OverlayFactory.createTextLabel(score>0?Fonts.positive:Fonts.negative, sc, Color.WHITE, 1.2f, 0, 0, 1, g);
        
        this.addEffectToList("listScore", g);
    }

    private static void removeGroup(Group g) {
        g.remove();
    }
    private static void removeGroup2(Group g) {
        g.remove();
    }
    private static void removeGroup3(Group g) {
        g.remove();
    }

    private void attachCardToSeat(CardView cv, PlayerModel model, int idx) {
        this.seats[model.seat].slot(idx).addCard(cv);
    }

    private static void bindCard(CardView cv, CardModel m, int index) {
        cv.bind(m, index);
    }

    private static void resetCard(CardView cv) {
        cv.refresh();
    }

    private static void setCardRaised(CardView cv, boolean raised) {
        cv.setRaised(raised);
    }

    private static void setCardHighlight(CardView cv, CardModel m, boolean selected) {
        cv.setHighlight(selected, m);
    }

    private void updateSeatPosition(SeatView seat, int position) {
        this.updateSeatEffect(seat, position, false);
    }

    private void onRevealFinished() {
        this.revealAllCards();
    }

    private void advanceTurn() {
        this.nextPlayer();
    }

    private void checkHangCombo(PlayerModel player, SeatView seat) {
        // An empty hand for the current player means they have finished; only otherwise is the
        // table checked for a hang.
        if(this.game.current().cards.size == 0) {
            this.playPile.markEmpty();
            GAudio.playFinish();
        } else if(this.game.isHang(this.game.tableCards)) {
            this.playPile.markHang();
            GAudio.playHang();
            // Text offset per seat: human 150 up, seat 1 left 85 and up 20, seat 3 right 85 and up
            // 20, seat 2 none.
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

            // Checked in this order, so the first match decides player.hang; heo uses its own
            // offset of 150 up for seat 0 only and ignores dx and dy.
            if(this.game.isHeo(this.game.tableCards)) {
                player.hang = PlayerModel.type_hang.heo;
                ShowHang.show(ShowHang.typeHang.heo, seat.hand.center.x, seat.hand.center.y + (float)(seat.index == 0?150:0), effectLayer);
            } else if(this.game.isDoiHeo(this.game.tableCards)) {
                player.hang = PlayerModel.type_hang.doiheo;
                ShowHang.show(ShowHang.typeHang.doiheo, seat.hand.center.x + dx, seat.hand.center.y + dy, effectLayer);
            } else if(this.game.isTuQuy(this.game.tableCards)) {
                player.hang = PlayerModel.type_hang.tuquy;
                ShowHang.show(ShowHang.typeHang.tuquy, seat.hand.center.x + dx, seat.hand.center.y + dy, effectLayer);
            }
        } else {
            this.playPile.settle(0.5F);
        }

    }

    private void clearBurnPile() {
        this.burnPile.clearCards();
    }

    private void playFirstPlayerTurn() {
        // Both delayed steps from revealAllCards check running, so a round stopped during the
        // delay does not continue.
        if(this.game.running) {
            this.game.players.get(0).prepareHand();
        }

    }

    private void startPlaying() {
        if(this.game.running) {
            this.game.state = GameModel.GameState.PLAYING;
            this.startTurn();
        }

    }

    private void playEndEffects() {
    	// Only seats 1 to 3 that have not finished get their hands flipped.
    	if(!game.players.get(2).finished) seats[2].hand.flipTop(.4f);
    	if(!game.players.get(1).finished) seats[1].hand.flipSide(.43f);
    	if(!game.players.get(3).finished) seats[3].hand.flipSide(.43f);
        GAudio.playFlip();
    }

    private void settleScores() {
        this.settleRound();
    }

    private void showEndGame() {
        setEndGame(true);
        RoundTracker.instance.roundEnded(roundId);
        BetScreen.show();
        UiRoot.instance.endPanel.setVisible(true);
        UiRoot.instance.endPanel.addAction(Actions.sequence(Actions.alpha(0),Actions.fadeIn(1)));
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
     * Removes each actor from the stage and empties the list; the list name stays registered.
     */
    public void clearEffectList(String listName) {
        Array listEffect = (Array)this.effectLists.get(listName);
        Iterator iterator = listEffect.iterator();

        while(iterator.hasNext()) {
            Actor actor = (Actor)iterator.next();
            actor.remove();
        }

        listEffect.clear();
    }

    /**
     * Runs on seatLayer, so seatLayer.clearActions in startNewRound and disposeTable drops a clear
     * that has not fired yet.
     */
    public void clearListByName(final String listName, float time) {
        ActionRunner.runLater(this.seatLayer, time, () -> {
            this.runClearList(listName);
        });
    }

    private void enlargeSeatPosition(SeatView seat, int position) {
        this.updateSeatEffect(seat, position, true);
    }

    private static void removeCardView(CardView cv) {
        cv.remove();
    }

    /**
     * With skip the view goes at once; otherwise pending actions are dropped and it slides up 1000
     * over 0.5s before removal.
     */
    private static void animateCardOut(CardView cv, boolean skip) {
        if(skip) {
            cv.remove();
        } else {
            cv.clearActions();
            cv.addAction(Actions.sequence(Actions.moveBy(0,1000,.5f,Interpolation.N),Actions.run(()->{
            	removeCardView(cv);
            })));
        }
    }

    private static void setCardFlip(CardView cv, boolean flip) {
        cv.setFlip(flip);
    }

    private void moveCardToPlayPile(CardView cv) {
        cv.position = CardView.PositionType.DOWN;
        this.playPile.addCard(cv);
    }

    /**
     * Clicking an unselected card with nothing selected selects the whole combo findCombo returns
     * for it and deselects every other card in hand. With a selection already present the card is
     * only added to it. Clicking a selected card deselects just that card.
     */
    private void onCardClicked(CardModel modelCard, boolean inHand, boolean selected) {
        if(!selectedCards.contains(modelCard, false)) {
            if(selectedCards.size != 0) {
                selectedCards.add(modelCard);
                modelCard.setSelected(true);
                this.setVisibleImage(UiRoot.instance.playButton, this.canPlaySelection());
                return;
            }

            Array allCard = this.game.findCombo(this.game.getHuman().cards, modelCard);
            Array tempListCard = new Array();
            tempListCard.addAll(this.game.getHuman().cards);
            GameModel.removeCards(tempListCard, allCard);
            Iterator iterator = allCard.iterator();

            CardModel card;
            while(iterator.hasNext()) {
                card = (CardModel)iterator.next();
                card.setSelected(true);
            }

            iterator = tempListCard.iterator();

            while(iterator.hasNext()) {
                card = (CardModel)iterator.next();
                card.setSelected(false);
            }

            selectedCards.clear();
            selectedCards.addAll(allCard);
        } else {
            modelCard.setSelected(false);
            selectedCards.removeValue(modelCard, false);
        }

        this.setVisibleImage(UiRoot.instance.playButton, this.canPlaySelection());
    }

    /**
     * The view ends up off the stage; startGame adds it back to cardLayer next round.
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

    void nextPlayer() {
        if(this.game.state == GameModel.GameState.PLAYING) {
            // With four seats, three finished players means one is left, so the round ends.
            if(this.game.finishedPlayers.size == 3) {
                this.clearTable();
            } else {
                if(this.game.roundPlayers.size == 0) {
                    this.clearListByName("listBoLuot", 0.5F);
                    this.game.turn = this.game.players.indexOf((this.game.winners.get(this.game.finishedPlayers.size - 1)), false);
                    do {
                        this.game.turn = GameModel.nextIndex(this.game.turn + 1);
                    }while(!this.game.roundPlayers.contains(this.game.current(), false) || !this.game.remainingPlayers.contains(this.game.current(), false));

                    this.game.roundPlayers.clear();
                    this.game.roundPlayers.addAll(this.game.remainingPlayers);
                    this.game.tableCards.clear();
                    this.playPile.clearCards();
                    this.beginTurn();
                } else if(this.game.roundPlayers.size == 1) {
                        this.clearListByName("listBoLuot", 0.5F);
                        this.game.turn = this.game.players.indexOf(this.game.roundPlayers.first(), false);
                        this.game.roundPlayers.clear();
                        this.game.roundPlayers.addAll(this.game.remainingPlayers);
                        this.game.tableCards.clear();
                        this.playPile.clearCards();
                        this.beginTurn();
                    } else {
                        // Moves on through nextIndex until the seat is both still in this round
                        // and not finished.
                        do {
                            this.game.turn = GameModel.nextIndex(this.game.turn + 1);
                        }
                        while(!this.game.roundPlayers.contains(this.game.current(), false) || !this.game.remainingPlayers.contains(this.game.current(), false));
                        this.beginTurn();
                    }
            }
        }
    }
    
    public void confirmTurn() {
        this.game.getHuman().answerBaoSam(true);
        setButtonsVisible(false);
        
    }

    public void skipTurn() {
        this.game.getHuman().answerBaoSam(false);
        setButtonsVisible(false);
       
    }

    /**
     * Every highlight is cleared before the current seat is lit, so exactly one seat shows as
     * active. The human gets hints and buttons at once; other seats act after 0.5s.
     */
    public void beginTurn() {
        if(this.game.state == GameModel.GameState.PLAYING) {
            this.game.refreshTurn();
            Iterator iterator = this.game.players.iterator();
            while(iterator.hasNext()) {
                PlayerModel player = (PlayerModel)iterator.next();
                this.seats[player.seat].info.setTurnActive(false);
            }

            this.seats[this.game.turn].info.setTurnActive(true);
            if(this.game.turn == 0) {
                this.showPlayerHints();
                if(this.game.isAskingBaoSam()) {
                	setButtonsVisible(true);
                } else {
                    setActionButtons(true);
                }
            } else {
                ActionRunner.runLater(this.seatLayer, 0.5F, () -> {
                    this.showTurnHints();
                });
            }
            
            if(!this.game.isAskingBaoSam()) {
            	UiRoot.instance.confirmButton.setVisible(false);
            }
        }
    }

    void showPlayerHints() {
        this.clearHints();
        if(!this.game.isAskingBaoSam()) {
            this.clearEffectList("listBaoSam");
        }

        if(!this.game.hasCoBao()) {
            this.clearEffectList("listCoBao");
        }

        PlayerModel player = this.game.current();
        // Non-human seats play on their own from here.
        if(player.seat != 0) {
            player.autoPlay();
        }

    }

    void clearHints() { }

    void setButtonsVisible(boolean visible) {
    	UiRoot.instance.confirmButton.setVisible(visible);
    	UiRoot.instance.skipButton.setVisible(visible);
    }

    Group createLayerGroup() {
        Group layer = new Group();
        // Without transform the children are drawn without the group's own transform, so these
        // layers must not be scaled or rotated. Creation order is draw order: seats, then cards,
        // then effects on top.
        layer.setTransform(false);
        overlayGroup.addActor(layer);
        return layer;
    }

    void createLayers() {
        this.seatLayer = this.createLayerGroup();
        this.cardLayer = this.createLayerGroup();
        this.effectLayer = this.createLayerGroup();
    }

    public void rotateMode() {
        // Cycles 0, 1, 2; resetForNewRound sets -1, so the first turn of a round gives 0, sorting
        // by rank.
        this.rotationIndex = (this.rotationIndex + 1) % 3;
        applyRotation(this.rotationIndex);
        this.game.getHuman().arrangeCards();
    }

    public void passSelected() {
    	if(this.game.turn != 0) return;
        else if(this.game.state != GameModel.GameState.PLAYING) return;
        this.game.getHuman().pass();
        setActionButtons(false);
    }
    
    /**
     * Uses instance, so a table must have been constructed.
     */
    public static void disposeTable() {
    	clearScores();
    	UiRoot.layer.removeActor(overlayGroup); overlayGroup.clearActions();
    	instance.seatLayer.clearActions();
    	instance.resetForNewRound();

    }      
    void setActionButtons(boolean visible) {
    	UiRoot.instance.passButton.setVisible(visible); 
    	UiRoot.instance.playButton.setVisible(visible);
    	// The pass button stays hidden while the table is empty, as the leader cannot pass.
    	if(game!=null && game.tableCards.size==0) UiRoot.instance.passButton.setVisible(false);
    	if(visible) setVisibleImage(UiRoot.instance.playButton, this.canPlaySelection());
       
    }

    public void playSelectedCards() {
    	if(selectedCards.size == 0) return;
        else if(GameModel.getType(selectedCards) == GameModel.TypeListCard.KHONGXACDINH) return;
        else if(!this.game.canBeat(selectedCards)) return;
        else if(this.game.turn != 0) return;
        else if(this.game.state != GameModel.GameState.PLAYING) return;
        // Checks repeat those of canPlaySelection except the bao sam one.
        this.playPile.clearCards();
        this.game.getHuman().play(selectedCards);
        selectedCards.clear();
        this.setActionButtons(false);
        
    }

    void updateSeatEffect(SeatView seat, int gameId, boolean selected) {
        Slot slot = seat.slot(gameId);
        if(selected) {
            // Enlarge factor is 0.65 for the human seat and 1.12 for others; only the human seat
            // shrinks, the others only re-lay their cards.
            slot.enlarge(seat.index == 0?0.65F:1.12F);
        } else if(seat.index == 0) {
            slot.shrink(0.6F);
        } else {
            slot.layoutCards();
        }

    }

    /**
     * Any other mode value, such as -1, leaves the hand unchanged.
     */
    void applyRotation(int mode) {
        if(mode == 0) {
            this.game.getHuman().cards = this.game.sortByRank(this.game.getHuman().cards);
        } else if(mode == 1) {
            this.game.getHuman().cards = this.game.sortBySuit(this.game.getHuman().cards);
        } else if(mode == 2) {
            GameModel.sortByCombo(this.game.getHuman().cards);
        }

    }

    void revealAllCards() {
        for(int i = 1; i < scoreLabels.length; ++i) {
            scoreLabels[i].setVisible(true);
        }

        this.game.refreshTurn();
        Iterator cardIterator = this.game.deck.iterator();

        while(cardIterator.hasNext()) {
            CardModel card = (CardModel)cardIterator.next();
            card.setActive(false);
        }

        CardView[] views = this.cardViews;

        for(CardView view : views) {
            view.activate();
        }

        Iterator playerIterator = this.game.players.iterator();

        PlayerModel player;
        while(playerIterator.hasNext()) {
            player = (PlayerModel)playerIterator.next();
            if(player.seat == 0) {
                continue;
            }
            player.showCardCount(0);
        }

        this.seats[0].hand.spread(0.7F);
        // prepareHand for seat 0 at 0.5s, then the game switches to PLAYING and starts the first
        // turn at 1.2s.
        ActionRunner.runLater(this.seatLayer, 0.5F, () -> {
            this.playFirstPlayerTurn();
        });
        ActionRunner.runLater(this.seatLayer, 1.2F, () -> {
            this.startPlaying();
        });
        
    }

    public void clearTable() {
    	SeatView[] allSeats = this.seats;
        for(SeatView seat : allSeats) {
            seat.info.setTurnActive(false);
        }

        this.clearEffectList("listBoLuot");
        this.clearEffectList("listBaoSam");
        this.clearEffectList("listCoBao");
        this.clearEffectList("listBao");
        for(Label s : scoreLabels) {
        	s.setText("");
        }
        Iterator playerIterator = this.game.players.iterator();

        while(playerIterator.hasNext()) {
            PlayerModel player = (PlayerModel)playerIterator.next();
            Iterator cardIterator = player.cards.iterator();

            while(cardIterator.hasNext()) {
                CardModel card = (CardModel)cardIterator.next();
                card.setFaceUp(true);
            }
            // With no instant winner, a player who is not a winner and has not played gets the
            // "iconChayBai_title" marker.
            if(game.instantWinner==null && !game.winners.contains(player, false) && player.hasNotPlayed()) {
            	Actor t1=OverlayFactory.createImage("iconChayBai_title", this.seats[player.seat].hand.center.x,this.seats[player.seat].hand.center.y,1,effectLayer);
            	ActionRunner.setScale(t1, 3);
            	t1.addAction(Actions.sequence(Actions.scaleTo(1, 1, .5f,Interpolation.R)));
            	
            	HangEffect effect1=new HangEffect("eff_star", t1.getX(1),t1.getY(1),.5f,true, true,effectLayer);
            	
            	addEffectToList("listReport", t1);
            	addEffectToList("listReport", effect1);
            }
        }

        setVisibleImage(UiRoot.instance.sortButton, false);
        setButtonsVisible(false);
        setActionButtons(false);
        // Timeline from now: shuffle sound at 0.5s, hands flip at 1.0s, scores settle at 1.5s, end
        // screen at 3.0s. The state and resume flag below are set before any of these run.
        this.seatLayer.addAction(Actions.sequence(Actions.delay(0.5F, Actions.run(() -> {playShuffleSound();})), Actions.delay(0.5F), Actions.run(() -> {playEndEffects();}), Actions.delay(0.5F), Actions.run(() -> {this.settleScores();}), Actions.delay(1.5F), Actions.run(() -> {this.showEndGame();})));
        if(game.winType==GameModel.LOAIWIN.ANTRANG || game.winners.contains(game.getHuman(), false)) {//anTrang
        	ResultPopup.show(game.winType);
        }
        this.game.state = GameModel.GameState.OVER;
        PrefStore.putInteger("IsResume", 0);
    }
    
    /**
     * Each non-winner pays penaltyCount times the bet and the winners split the total equally. Bet
     * 10, penalties 3 and 5: -30 and -50, half = -80, a single winner gets 80. Integer division
     * truncates: 75 shared by 2 winners gives 37 each. winners must not be empty, both for the
     * division and for get(0) below.
     */
    void settleRound() {
    	roundScore=0;
    	int half=0;
    	for(int i=0;i<game.players.size;++i) {
    		PlayerModel player=game.players.get(i);
    		if(!game.winners.contains(player, false)) {
    			int coin=player.penaltyCount()*BetInfo.getBet()*-1;
    			
    			// A loser whose penalty is zero gets no result set.
    			if(coin<0) {
                    player.setResult(0);
    			} 
    			player.addMoney(coin);
    			half+=coin;
    		} 
    	}
    	roundScore=(half*-1)/game.winners.size;
    	for(int i=0;i<game.players.size;++i) {
    		PlayerModel player=game.players.get(i);
    		if(game.winners.contains(player, false)) {
    			player.setResult(1);
    			player.addMoney(roundScore);
    		} 
    	}
    	
    	// The coin counter appears after 2s, and only if the human finished and winners gained
    	// coins.
    	if(game.finishedPlayers.contains(game.getHuman(), false) && roundScore>0) {
    		ActionRunner.runLater(this.seatLayer, 2, () -> {
                this.showHostScore();
            });
    	}
    	if(!game.finishedPlayers.contains(game.getHuman(), false) && game.winType!=GameModel.LOAIWIN.ANTRANG) GAudio.playLose();
    	// The first winner's seat is stored as host.
    	PrefStore.putInteger("Host", game.winners.get(0).seat);
    	
    }

    private void showHostScore() {
		CoinCounter.instance.show(roundScore);
		
	}

	public void resetPlayerFlags() {
        Iterator iterator = this.game.players.iterator();

        while(iterator.hasNext()) {
            PlayerModel player = (PlayerModel)iterator.next();
            player.resetFlags();
        }

    }
	int roundId=0;
	Array<RoomGenerator> scores=new Array<>();
    /**
     * Order matters: pending seatLayer actions are dropped, the overlay is re-added, records are
     * prepared before startGame reads them, and the round id is raised before it is reported.
     */
    public void startNewRound(boolean isResume) {
    	instance.seatLayer.clearActions();
    	setEndGame(false);
        UiRoot.instance.reset();
        UiRoot.layer.addActor(overlayGroup); 
        
        resetForNewRound();
        
        initScoreRecords();
        startGame(isResume);
        resetPlayerFlags();
        RoundTracker.instance.roundStarted(++roundId);
    }

    public static void clearScores() {
    	// Does nothing when no table exists yet.
    	if(instance!=null && instance.scores!=null) {
    		instance.scores.clear();
    	}
    }
	private void initScoreRecords() {
		RoomGenerator.prepare();
		// The first call creates one record per seat; later calls only refill seats 1 and up, so
		// seat 0 is never refilled here.
		if(scores.size == 0) {
			scores.add(new RoomGenerator(0));
			for(int i = 1; i < seatCount; i++) {
				scores.add(new RoomGenerator(i));
			}
		} else {
			// refill the other seats' records that fell below the minimum
			for(int i = 1; i < seatCount; i++) {
				if(scores.get(i).money < GameConfig.minMoney) {
					scores.get(i).refill();
				}
			}
		}
	}

	public void resetForNewRound() {
        // -1 so that the first rotateMode of the round lands on mode 0.
        rotationIndex = -1;
        lastCard = null;
        selectedCards.clear();
        CardView.quickMode=false;

        CardView[] views = this.cardViews;

        for(CardView view : views) {
            view.reset();
        }

        SeatView[] allSeats = this.seats;

        for(SeatView seat : allSeats) {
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
