package unnamed;

/**
 * The game's static tables and the current selections: the two player boxers (ids 100 and 101,
 * rows 0 and 1), the opponents, their stats and looks, and the colours of each body part's variants.
 */
public final class GameData
{
    /** Columns of a stat row: 0 id, 1 to 6 attack, endurance, speed, strength, agility, focus, then
     * charge gain, reach, guard, throw, jab, block, kick, rush, counter, grab, -, patience, minimum
     * damage, recovery, momentum and stance. */
    private static final short[][] DEFAULT_STATS = {
        {0, 60, 60, 60, 60, 60, 60, 60, 60, 80, 40, 40, 40, 40, 60, 60, 20, 0, 50, 40, 60, 60, 40},
        {1, 70, 50, 65, 55, 60, 55, 70, 60, 70, 40, 50, 40, 40, 70, 50, 20, 0, 40, 50, 60, 70, 50}};
    /** Columns of a roster row: 0 id, 1 -, 2 move set, 3 and 4 extra sheets, 5 to 10 part variants. */
    private static final int[][] DEFAULT_ROWS = {
        {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1}};

    public static String[] boxerNames = {"Rocco", "Duke"};
    public static String[] opponentNames = {"Bull", "Tiger", "Hammer", "Viper", "Iron", "Storm", "Cobra", "Titan"};

    /** A career team's name: the player's boxer, the rival (the other player boxer) or an opponent. */
    public static final String teamName(int team)
    {
        return team == playerTeam ? boxerNames[team - 100] : team == ResourceLoader.rivalId ? boxerNames[1 - playerTeam + 100] : opponentNames[team];
    }

    /** The active stat and roster tables: main ones for exhibitions and versus, alt ones for the career. */
    public static short[][] statTable;
    public static int[][] lookTable;
    public static short[][] mainStats = copy(DEFAULT_STATS), altStats = copy(DEFAULT_STATS);
    public static int[][] mainLooks = copy(DEFAULT_ROWS), altLooks = copy(DEFAULT_ROWS);

    /** Opponents: roster-row columns, id first. */
    public static final int[][] opponentLooks = {
        {0, 0, 0, 0, 0, 2, 0, 2, 3, 0, 1},
        {1, 0, 0, 0, 0, 3, 1, 3, 2, 1, 0},
        {2, 0, 0, 0, 0, 1, 2, 0, 1, 2, 3},
        {3, 0, 0, 0, 0, 2, 3, 1, 0, 3, 2},
        {4, 0, 0, 0, 0, 3, 0, 2, 2, 1, 1},
        {5, 0, 0, 0, 0, 1, 1, 3, 3, 2, 0},
        {6, 0, 0, 0, 0, 2, 2, 1, 1, 0, 3},
        {7, 0, 0, 0, 0, 3, 3, 0, 0, 3, 3}};
    /** Opponents' stats, stat-row columns, scaled by levelScales. */
    public static final int[][] opponentStats = {
        {0, 50, 50, 50, 50, 50, 90, 50, 60, 100, 60, 80, 40, 40, 80, 50, 20, 0, 40, 40, 90, 60, 40},
        {1, 56, 55, 55, 56, 55, 93, 57, 64, 102, 62, 84, 45, 42, 84, 57, 24, 0, 47, 45, 93, 64, 48},
        {2, 62, 61, 61, 62, 61, 97, 64, 68, 104, 65, 88, 51, 45, 88, 64, 28, 0, 54, 51, 97, 68, 57},
        {3, 69, 67, 67, 69, 67, 100, 71, 72, 106, 68, 92, 57, 48, 92, 71, 32, 0, 61, 57, 100, 72, 65},
        {4, 75, 72, 72, 75, 72, 104, 78, 77, 108, 71, 97, 62, 51, 97, 78, 37, 0, 68, 62, 104, 77, 74},
        {5, 82, 78, 78, 82, 78, 107, 85, 81, 110, 74, 101, 68, 54, 101, 85, 41, 0, 75, 68, 107, 81, 82},
        {6, 88, 84, 84, 88, 84, 111, 92, 85, 112, 77, 105, 74, 57, 105, 92, 45, 0, 82, 74, 111, 85, 91},
        {7, 95, 90, 90, 95, 90, 115, 100, 90, 115, 80, 110, 80, 60, 110, 100, 50, 0, 90, 80, 115, 90, 100}};
    /** The career's leagues, one per level: 100 stands for the player's boxer, 7 is the rival. */
    public static final int[][] levelTeams = {
        {100, 0, 1, 2, 3, 7},
        {100, 1, 2, 3, 4, 7},
        {100, 2, 3, 4, 5, 7},
        {100, 3, 4, 5, 6, 7},
        {100, 1, 3, 5, 6, 7}};

    /** Percent an opponent's stats are scaled by, per level. */
    public static final int[] levelScales = {80, 100, 120, 135, 150};

    /** Per move set: the sheets every boxer of the set has, then the choices for two extra sheets. */
    public static final String[][][] moveLists = {{{"b0", "b1", "b2", "b3"}, {"b4"}, {"b5"}}};
    /** Frame data of each move set. */
    public static final String[] rosterIds = {"102"};

    /** Palette colours of each body part's sheet, per variant, and the colours each variant takes. */
    private static final int[] BASE = {0xE0A070, 0x402010, 0xC02020, 0x2040C0, 0x202020, 0xF0F0F0};
    public static final int[][][] partPalettes = new int[6][4][];
    public static final int[][][] partColours = {
        {{0xA06030, 0xE0A070}, {0x804020, 0xC08050}, {0x603018, 0x9A6040}, {0xB07040, 0xF0C090}},
        {{0x200800, 0x402010}, {0x806000, 0xE0C040}, {0x300000, 0x802010}, {0x101010, 0x202020}},
        {{0x800000, 0xC02020}, {0x004000, 0x20A020}, {0x000060, 0x2020C0}, {0x606000, 0xE0E020}},
        {{0x002080, 0x2040C0}, {0x800000, 0xE02020}, {0x404040, 0x909090}, {0x804000, 0xF08000}},
        {{0x000000, 0x202020}, {0x606060, 0xF0F0F0}, {0x400000, 0x800000}, {0x000040, 0x000080}},
        {{0x909090, 0xF0F0F0}, {0x806000, 0xE0C000}, {0x000000, 0x303030}, {0x800000, 0xE02020}}};

    public static byte playerTeam = 100;
    public static byte opponentId = 0;
    /** Look of the last random opponent. */
    public static byte lastRoll;

    static
    {
        for (int part = 0; part < partPalettes.length; part++)
            for (int variant = 0; variant < partPalettes[part].length; variant++)
                partPalettes[part][variant] = new int[] {BASE[part], BASE[part]};
        statTable = mainStats;
        lookTable = mainLooks;
    }

    /** Exhibition boxers always start from the built-in tables. */
    public static final void resetGame()
    {
        mainStats = copy(DEFAULT_STATS);
        mainLooks = copy(DEFAULT_ROWS);
        if (statTable != altStats)
        {
            statTable = mainStats;
            lookTable = mainLooks;
        }
    }

    public static final void resetSelection()
    {
        opponentId = 0;
    }

    static final short[][] copy(short[][] table)
    {
        short[][] result = new short[table.length][];
        for (int i = 0; i < table.length; i++)
            result[i] = (short[]) table[i].clone();
        return result;
    }

    static final int[][] copy(int[][] table)
    {
        int[][] result = new int[table.length][];
        for (int i = 0; i < table.length; i++)
            result[i] = (int[]) table[i].clone();
        return result;
    }
}
