/*
 * Fills one seat at a card table with a name, avatar and bankroll. Seat 0 copies the local
 * player's stored settings. Every other seat draws a random name and avatar from static pools
 * shared by all instances, and each pick is removed so no two bots share one until the pools are
 * refilled. resetPool has to run before bots are created, because drawing needs a non-empty pool.
 */
package cards;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import player.PlayerSettings;
import widgets.MoneyLimits;

public class RoomGenerator {

    private static Array<String> availableNames = new Array<String>(); //names available for selecting in the room

    private static Array<String> availableAvatars = new Array<String>(); //avatar names available for the room

    /**
     * With four seats, the pools are refilled whenever fewer than three entries remain, which is
     * enough for the three non-player seats.
     */
    private static int maxPlayers = 4;

    public String playerName; //current players name

    public String avatar; //avatar of the current player

    public long money;

    public int seat;

    public RoomGenerator(int playerSeat) {
        seat = playerSeat;

        if(seat!=0) {
            fillPlayer();
        }else{
            setPlayer(PlayerSettings.getMoney(),PlayerSettings.playerName,PlayerSettings.avatarName);
        }

    }

    public void fillPlayer() {
        setPlayer(randomMoney(),takeName(),takeAvatar());
    }

    private static String takeAvatar() {
        // Removing by value with identity=false compares with equals, so later draws cannot repeat
        // this avatar.
        String avatarChosen = availableAvatars.get(MathUtils.random(0,availableAvatars.size-1));
        availableAvatars.removeValue(avatarChosen,false);
        return avatarChosen;
    }

    private static long randomMoney() {
        long baseMoney = PlayerSettings.getMoney();

        if(baseMoney<=MoneyLimits.defaultMoney) {
            baseMoney = MoneyLimits.defaultMoney;
        }

        int times = 5;

        // Below 100,000,000 the second bound passed to MathUtils.random is 10, otherwise 5.
        if(baseMoney<100000000L) {
            times = 10;
        }

        // MathUtils.random(int,int) includes both bounds. For a stored balance of 50,000,000 that
        // is not below defaultMoney, the result is 100,000,000 to 500,000,000 in steps of
        // 50,000,000. At 200,000,000 it is 400,000,000 to 1,000,000,000.
        return baseMoney*MathUtils.random(2,times);
    }

    private static String takeName() {
        String playerName = availableNames.get(MathUtils.random(0,availableNames.size-1));
        availableNames.removeValue(playerName,false);
        return playerName;
    }

    private static void refillAvatars() {
        // With three or more avatars left, the pool is only reshuffled, so earlier removals stay
        // in effect.
        if(availableAvatars.size>=maxPlayers-1) {
            availableAvatars.shuffle();
        }else{
            availableAvatars.clear();

            // A refill adds "ava_0" through "ava_13", less the player's own avatar.
            for(int av=0;av<=13;av++) {
                if(!PlayerSettings.avatarName.equals("ava_"+av)) availableAvatars.add("ava_"+av);
            }

            availableAvatars.shuffle();
        }
    }

    /** Remove the player's avatar from the pool and refill the name and avatar pools */
    public static void resetPool() {
        // This covers the reshuffle-only case, where refillAvatars would not exclude the player's
        // avatar.
        if(availableAvatars.contains(PlayerSettings.avatarName,false)) {
            availableAvatars.removeValue(PlayerSettings.avatarName,false);
        }
        refillNames();
        refillAvatars();
    }

    private static void refillNames() {
        if(availableNames.size>=maxPlayers-1) {
            availableNames.shuffle();
        }else{
            availableNames.clear();
            // A refill clears any leftovers first and then loads these fifteen fixed bot names.
            availableNames.add("river_07"); availableNames.add("Pebble");
            availableNames.add("lucky_v2");  availableNames.add("storm_rider");
            availableNames.add("moonlit");  availableNames.add("otter42");
            availableNames.add("maple9");  availableNames.add("nightowl");
            availableNames.add("quickdraw");  availableNames.add("tidepool");
            availableNames.add("some.one11"); availableNames.add("zuzu");
            availableNames.add("Kai_Wind"); availableNames.add("RLVector");
            availableNames.add("xFroster");
            availableNames.shuffle();
        }
    }

    private void setPlayer(long money,String name, String avatar) {
        this.money = money;
        playerName = name;
        this.avatar = avatar;
    }
}
