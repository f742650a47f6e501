/*
 * Builds two static lookup tables when the class loads: a 100-slot array of avatar keys "ava_0" to
 * "ava_99", and a list of display names split from one comma-separated string. Both are public and
 * mutable, so any caller can read or replace entries.
 */
package cards;

public class AvatarNames {

    public static String[] avatarNames = new String[100];
    static {
        for (int n = 0; n < avatarNames.length; n++) {
            avatarNames[n] = "ava_"+n;
        }
    }

    /**
     * Ten colour words times ten animals gives 100 entries, the same size as the avatar array.
     * This field must stay above playerNamesList because static fields initialize in textual
     * order.
     */
    private static String playerNames = "Amber Fox,Amber Heron,Amber Otter,Amber Lynx,Amber Falcon,Amber Panda,Amber Tiger,Amber Koala,Amber Raven,Amber Whale,"+
            "Azure Fox,Azure Heron,Azure Otter,Azure Lynx,Azure Falcon,Azure Panda,Azure Tiger,Azure Koala,Azure Raven,Azure Whale,"+
            "Coral Fox,Coral Heron,Coral Otter,Coral Lynx,Coral Falcon,Coral Panda,Coral Tiger,Coral Koala,Coral Raven,Coral Whale,"+
            "Crimson Fox,Crimson Heron,Crimson Otter,Crimson Lynx,Crimson Falcon,Crimson Panda,Crimson Tiger,Crimson Koala,Crimson Raven,Crimson Whale,"+
            "Golden Fox,Golden Heron,Golden Otter,Golden Lynx,Golden Falcon,Golden Panda,Golden Tiger,Golden Koala,Golden Raven,Golden Whale,"+
            "Ivory Fox,Ivory Heron,Ivory Otter,Ivory Lynx,Ivory Falcon,Ivory Panda,Ivory Tiger,Ivory Koala,Ivory Raven,Ivory Whale,"+
            "Jade Fox,Jade Heron,Jade Otter,Jade Lynx,Jade Falcon,Jade Panda,Jade Tiger,Jade Koala,Jade Raven,Jade Whale,"+
            "Olive Fox,Olive Heron,Olive Otter,Olive Lynx,Olive Falcon,Olive Panda,Olive Tiger,Olive Koala,Olive Raven,Olive Whale,"+
            "Silver Fox,Silver Heron,Silver Otter,Silver Lynx,Silver Falcon,Silver Panda,Silver Tiger,Silver Koala,Silver Raven,Silver Whale,"+
            "Violet Fox,Violet Heron,Violet Otter,Violet Lynx,Violet Falcon,Violet Panda,Violet Tiger,Violet Koala,Violet Raven,Violet Whale";

    /**
     * Splitting on commas yields one element per name, and String.split drops trailing empty
     * strings, so a stray final comma would add nothing.
     */
    public static String[] playerNamesList = playerNames.split(",");
}
