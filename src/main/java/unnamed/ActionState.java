/*
 * Drives one animated action of a player. For a numeric action code, setState and loadState pick
 * the sprite sequence, the playback mode, a hold frame, a charge flag and a list of small code
 * indices, then build per-frame lookup arrays from the shared static tables ranges, codeMap and
 * sequenceTable. checkState and resolveAction allow a new code only if the player has the energy
 * for it and the current action may be interrupted; setRate, getCost, releaseCharge and chargeCost
 * turn a per-mille rate into an energy cost taken from the player. advanceTo steps the sprite each
 * tick, holds a charged action on its final frame and falls back to the idle code 30000 when a
 * non-looping sequence finishes. compact packs the static ranges table and renumbers codeMap once,
 * and clear ends the object's use.
 */
package unnamed;

public final class ActionState
{
    /**
     * For each frame of the current sequence, holds the codeMap column 1 value of the last listed
     * code whose range index matches that frame, or -1.
     */
    public byte[] mappedIndices;

    /**
     * Starts as a copy of mappedIndices; markUsed sets the current frame's entry to -1, so
     * nextAvailableIndex skips frames already consumed.
     */
    public byte[] availableIndices;

    public boolean ready;

    public boolean locked;

    /**
     * Range index for each frame of the current sequence, read from the sprite; it indexes ranges
     * and is compared against codeMap column 0.
     */
    private short[] frameLists;

    /**
     * While true, advanceTo does nothing; loadState clears it on every state change.
     */
    public boolean blocked;

    /**
     * Rows of [start, end] indexed by range index; after compact, row 0 is a {-1, -1} sentinel and
     * the remaining rows are packed.
     */
    public static int[][] ranges;

    /**
     * Rows indexed by the small code values held in codes; column 0 is a range index, which
     * compact renumbers, and column 1 is the value copied into mappedIndices.
     */
    public static int[][] codeMap;

    /**
     * Indexed by the same small code values; loadState takes the row of the first listed code as
     * the per-position sequence unless the state supplies its own.
     */
    public static int[][] sequenceTable;

    /**
     * Per-position values returned by getSequenceValue; null when the state has neither its own
     * sequence nor any listed code.
     */
    private int[] sequence;

    /**
     * Code values 0 to 6 for the current state, or the single -1 sentinel meaning none; -1 entries
     * are skipped when frames are mapped.
     */
    private byte[] codes;

    private byte codeZero;

    private byte codeOne;

    private byte codeTwo;

    private byte codeThree;

    private byte codeFour;

    private byte codeFive;

    private byte codeSix;

    private int[][] scratchTable;

    /**
     * Per-state base before scaling by attack tier; codes without a case keep the previous value.
     */
    private byte baseValue;

    /**
     * baseValue raised by a fifth per attack tier, truncated: base 5 at tier 2 gives 5 + 10 / 5 =
     * 7.
     */
    private byte scaledBase;

    /**
     * Minimum energy for the current code, from thresholdFor; it is also the full cost at rate
     * 1000.
     */
    private short threshold;

    /**
     * Per-mille multiplier, where 1000 means unchanged; loadState resets it and setRate caps it so
     * the cost fits the player's energy.
     */
    private int currentRate;

    /**
     * The rate getCost uses; setRate keeps it equal to currentRate.
     */
    private int appliedRate;

    /**
     * While true, the action holds on finalPosition and its cost is still owed; releaseCharge
     * clears it once.
     */
    public boolean charged;

    /**
     * While true, neither releaseCharge nor chargeCost takes energy.
     */
    public boolean free;

    public int stateCode;

    public int position;

    /**
     * Playback mode passed to the sprite; with mode 0, advanceTo never returns to 30000, while any
     * other mode returns once the sprite finishes.
     */
    private byte mode;

    /**
     * Frame on which a charged action stops advancing.
     */
    public byte finalPosition;

    /**
     * Hundreds groups that isMajorCode checks against.
     */
    public static final int[] majorCodes = { 2000, 4000, 4100, 4200, 4300, 4400, 4500, 4600, 4700, 4800, 4900 };

    public static final int[] minorCodes = { 8000, 8100, 8200, 8300, 8400 };

    public static final int[][][] codeGroups = { { { 2013, 2014 }, { 2021, 2022, 2020 } }, { { 2013, 2014 }, { 2025, 2026 } } };

    public static final int[] subCodes = { 4100, 4200, 4300, 4400, 4500, 4600, 4700 };

    public AnimatedSprite sprite;

    private ArenaPlayer player;

    /**
     * Sequence passed to sprite.playSequence; 0 for any code without a case.
     */
    public byte sequenceId;

    /**
     * Set by compact so the packing, which rewrites ranges and codeMap in place, runs at most once
     * per class load.
     */
    private static boolean compacted = false;

    /**
     * Starts with both rates at 1000 and loads the idle code 30000 at position 0; sprite and
     * player must be non-null because loadState uses both at once.
     */
    public ActionState(AnimatedSprite sprite, ArenaPlayer player)
    {
        this.blocked = false;

        this.currentRate = 1000;
        this.appliedRate = 1000;

        this.free = false;

        // The code fields hold 0 to 6 so each state case can list rows of codeMap and
        // sequenceTable by name.
        this.codeZero = 0;
        this.codeOne = 1;
        this.codeTwo = 2;
        this.codeThree = 3;
        this.codeFour = 4;
        this.codeFive = 5;
        this.codeSix = 6;

        this.sprite = sprite;
        this.player = player;

        this.setState(30000, 0);
    }

    /**
     * Loads the code only when checkState returns 3, meaning enough energy, an interruptible
     * current action and a different code; otherwise the returned verdict tells the caller why
     * nothing changed.
     */
    public final byte resolveAction(int code, int startPosition)
    {
        byte result;
        if ((result = this.checkState(code)) == 3)
        {
            this.loadState(code, startPosition);
        }

        return result;
    }

    /**
     * Returns 0 if the player's energy is below the new code's threshold, 1 if isTimed says the
     * current action cannot be interrupted, 2 if the code is already active, else 3. For example,
     * code 2013 with energy 60 gives 0, since its threshold is 75.
     */
    public final byte checkState(int code)
    {
        if (this.player.energy < thresholdFor(code))
        {
            return 0;
        }
        else if (this.isTimed())
        {
            return 1;
        }
        else
        {
            return (byte)(code == this.stateCode ? 2 : 3);
        }
    }

    /**
     * Loads the code unconditionally, without the energy and interruption checks of resolveAction.
     */
    public final void setState(int code, int startPosition)
    {
        this.loadState(code, startPosition);
    }

    /**
     * Resets the per-state fields and applies the case for the code, then starts the sprite
     * sequence and rebuilds the frame arrays. Last, it derives threshold and scaledBase from the
     * new code.
     */
    private void loadState(int code, int startPosition)
    {
        this.stateCode = code;
        this.position = startPosition;
        this.sequenceId = 0;
        this.blocked = false;

        // The single -1 sentinel stands for an empty code list; cases that list codes overwrite
        // it.
        this.codes = new byte[] { (byte)-1 };
        this.sequence = null;

        // A code with no case keeps the previous baseValue, mode, finalPosition and charged, and
        // plays sequence 0.
        switch(this.stateCode)
        {
            case 6010:
                this.baseValue = 0;
                this.mode = 2;
                this.finalPosition = 2;
                this.charged = true;
                this.sequenceId = 43;
                break;
            case 8200:
                this.baseValue = 0;
                this.mode = 1;
                this.finalPosition = 4;
                this.charged = true;
                this.sequenceId = 11;
                break;
            case 8201:
                this.baseValue = 0;
                this.mode = 2;
                this.finalPosition = 5;
                this.charged = false;
                this.sequenceId = 64;
                break;
            case 8101:
                this.baseValue = 0;
                this.mode = 2;
                this.finalPosition = 2;
                this.charged = true;
                this.sequenceId = 46;
                break;
            case 4400:
                this.codes = new byte[] { this.codeFour, this.codeFive, this.codeTwo, this.codeThree };
                this.baseValue = 5;
                this.mode = 1;
                this.finalPosition = 0;
                this.charged = true;
                this.sequenceId = 60;
                break;
            case 4500:
                this.codes = new byte[] { this.codeFour, this.codeFive, this.codeZero, this.codeOne };
                this.baseValue = 5;
                this.mode = 1;
                this.finalPosition = 0;
                this.charged = true;
                this.sequenceId = 61;
                break;
            case 4300:
                this.codes = new byte[] { this.codeThree, this.codeZero, this.codeOne };
                this.baseValue = 5;
                this.mode = 1;
                this.finalPosition = 0;
                this.charged = true;
                this.sequenceId = 59;
                break;
            case 2026:
                this.codes = new byte[] { this.codeOne };
                this.baseValue = 5;
                this.mode = 1;
                this.finalPosition = 0;
                this.charged = true;
                this.sequenceId = 4;
                break;
            case 2025:
                this.codes = new byte[] { this.codeZero };
                this.baseValue = 5;
                this.mode = 1;
                this.finalPosition = 0;
                this.charged = true;
                this.sequenceId = 3;
                break;
            case 8102:
                this.baseValue = 0;
                this.mode = 2;
                this.finalPosition = -1;
                this.charged = false;
                this.sequenceId = 16;
                break;
            case 32:
                this.baseValue = 0;
                this.mode = 2;
                this.finalPosition = -1;
                this.charged = false;
                this.sequenceId = 47;
                break;
            case 6011:
                this.baseValue = 0;
                this.mode = 1;
                this.finalPosition = -1;
                this.charged = false;
                this.sequenceId = 66;
                break;
            case 6021:
                this.baseValue = 0;
                this.mode = 1;
                this.finalPosition = -1;
                this.charged = false;
                this.sequenceId = 45;
                break;
            case 31:
                this.baseValue = 0;
                this.mode = 2;
                this.finalPosition = 2;
                this.charged = true;
                this.sequenceId = 10;
                break;
            case 4600:
                this.codes = new byte[] { this.codeFour, this.codeFive, this.codeSix, this.codeTwo, this.codeThree };
                this.baseValue = 5;
                this.mode = 1;
                this.finalPosition = 0;
                this.charged = true;
                this.sequenceId = 62;
                break;
            case 2013:
                this.codes = new byte[] { this.codeTwo };
                this.baseValue = 5;
                this.mode = 1;
                this.finalPosition = 1;
                this.charged = true;
                this.sequenceId = 5;
                break;
            case 4200:
                this.codes = new byte[] { this.codeFive, this.codeFour, this.codeSix };
                this.baseValue = 5;
                this.mode = 1;
                this.finalPosition = 0;
                this.charged = true;
                this.sequenceId = 58;
                break;
            case 2020:
                this.codes = new byte[] { this.codeSix };
                this.baseValue = 7;
                this.mode = 1;
                this.finalPosition = 1;
                this.charged = true;
                this.sequenceId = 65;
                break;
            case 10000:
                this.baseValue = 0;
                this.mode = 0;
                this.finalPosition = -1;
                this.charged = false;
                this.sequenceId = 19;
                break;
            case 11000:
                this.baseValue = 0;
                this.mode = 2;
                this.finalPosition = -1;
                this.charged = false;
                this.sequenceId = 48;
                break;
            case 4700:
                this.codes = new byte[] { this.codeZero, this.codeOne, this.codeTwo, this.codeThree, this.codeSix };
                this.baseValue = 5;
                this.mode = 1;
                this.finalPosition = 0;
                this.charged = true;
                this.sequenceId = 63;
                break;
            case 4121:
                this.codes = new byte[] { this.codeFive, this.codeFour };
                this.baseValue = 3;
                this.mode = 1;
                this.finalPosition = 0;
                this.charged = true;
                this.sequenceId = 50;
                break;
            case 4100:
                this.codes = new byte[] { this.codeOne, this.codeZero };
                this.baseValue = 5;
                this.mode = 1;
                this.finalPosition = 0;
                this.charged = true;
                this.sequenceId = 57;
                break;
            case 30:
                this.baseValue = 0;
                this.mode = 2;
                this.finalPosition = 2;
                this.charged = true;
                this.sequenceId = 13;
                break;
            case 8010:
                this.baseValue = 0;
                this.mode = 1;
                this.finalPosition = -1;
                this.charged = false;
                this.sequenceId = 7;
                break;
            case 2021:
                this.codes = new byte[] { this.codeFour };
                this.baseValue = 3;
                this.mode = 1;
                this.finalPosition = 0;
                this.charged = true;
                this.sequenceId = 1;
                break;
            case 2022:
                this.codes = new byte[] { this.codeFive };
                this.baseValue = 3;
                this.mode = 1;
                this.finalPosition = 0;
                this.charged = true;
                this.sequenceId = 0;
                break;
            case 20000:
                this.baseValue = 0;
                this.mode = 0;
                this.finalPosition = -1;
                this.charged = false;
                this.sequenceId = 19;
                break;
            case 6022:
                this.baseValue = 0;
                this.mode = 1;
                this.finalPosition = -1;
                this.charged = false;
                this.sequenceId = 45;
                break;
            case 8100:
                this.baseValue = 0;
                this.mode = 0;
                this.finalPosition = -1;
                this.charged = false;
                this.sequenceId = 9;
                break;
            case 41000:
                this.baseValue = 0;
                this.mode = 1;
                this.finalPosition = 2;
                this.charged = true;
                this.sequence = new int[] { 11, 12, 13, 12, 13 };
                this.sequenceId = 44;
                break;
            case 8020:
                this.baseValue = 0;
                this.mode = 1;
                this.finalPosition = -1;
                this.charged = false;
                this.sequenceId = 8;
                break;
            case 40000:
                this.baseValue = 0;
                this.mode = 2;
                this.finalPosition = 3;

                // This state starts at frame 1 whatever startPosition was given.
                this.position = 1;
                this.charged = true;
                this.sequenceId = 13;
                break;
            case 50000:
                this.baseValue = 0;
                this.mode = 2;
                this.finalPosition = 5;
                this.charged = false;
                this.sequenceId = 15;
                break;
            case 61000:
                this.baseValue = 0;
                this.mode = 2;
                this.finalPosition = 5;
                this.charged = false;
                this.sequenceId = 67;
                break;
            case 21000:
                this.baseValue = 0;
                this.mode = 2;
                this.finalPosition = -1;
                this.charged = false;
                this.sequenceId = 49;
                break;
            case 33:
                this.baseValue = 0;
                this.mode = 2;
                this.finalPosition = -1;
                this.charged = false;
                this.sequenceId = 14;
                break;
            case 30000:
                this.baseValue = 0;
                this.mode = 0;
                this.finalPosition = -1;
                this.charged = false;
                this.sequenceId = 17;
                break;
            case 2014:
                this.codes = new byte[] { this.codeThree };
                this.baseValue = 5;
                this.mode = 1;
                this.finalPosition = 1;
                this.charged = true;
                this.sequenceId = 6;
                break;
            case 6012:
                this.baseValue = 0;
                this.mode = 1;
                this.finalPosition = -1;
                this.charged = false;
                this.sequenceId = 66;
                break;
            case 60000:
                this.baseValue = 0;
                this.mode = 2;
                this.finalPosition = 5;
                this.charged = false;
                this.sequenceId = 18;
                break;
            case 6020:
                this.baseValue = 0;
                this.mode = 2;
                this.finalPosition = 2;
                this.charged = true;
                this.sequenceId = 10;
        }

        // position is narrowed to a byte here, so it must fit in one.
        this.sprite.playSequence(this.sequenceId, (byte)0, this.mode, (byte)this.position);

        // The frame list is read after the sequence is started, and its length sizes both
        // per-frame arrays.
        this.frameLists = this.sprite.getFrameIndices();
        this.mappedIndices = new byte[this.frameLists.length];
        this.availableIndices = new byte[this.frameLists.length];

        for (int i = 0; i < this.mappedIndices.length; ++i)
        {
            this.mappedIndices[i] = -1;

            // Every listed code is tested, so when two codes map to the same range index, the
            // later one in codes wins.
            for (int j = 0; j < this.codes.length; ++j)
            {
                if (this.codes[j] != -1 && codeMap[this.codes[j]][0] == this.frameLists[i])
                {
                    this.mappedIndices[i] = (byte)codeMap[this.codes[j]][1];
                }
            }

            this.availableIndices[i] = this.mappedIndices[i];
        }

        // A state's own sequence, as in 41000, takes precedence; otherwise the first listed code
        // selects the sequenceTable row.
        if (this.sequence == null && this.codes[0] != -1)
        {
            this.sequence = sequenceTable[this.codes[0]];
        }

        // Rates are reset on every load so a previous setRate does not carry into the new action.
        this.currentRate = 1000;
        this.appliedRate = 1000;
        this.threshold = thresholdFor(code);
        this.scaledBase = (byte)(this.baseValue + this.baseValue * this.player.getAttackTier() / 5);
    }

    /**
     * Every code from 4000 to 4999 costs 125, checked before the switch. Other codes use the
     * switch, and codes it does not list cost 0: 2021 costs 50 and 30000 costs 0.
     */
    private short thresholdFor(int code)
    {
        if (code / 1000 * 1000 == 4000)
        {
            return 125;
        }
        else
        {
            switch(code)
            {
                case 4000:
                    return 0;
                case 2013:
                case 2014:
                case 2020:
                    return 75;
                case 2021:
                case 2022:
                    return 50;
                case 2025:
                case 2026:
                    return 75;
                case 4121:
                case 41000:
                    return 125;
                default:
                    return 0;
            }
        }
    }

    /**
     * True for code 4000, or for 2013, 2014, 2020, 2025 and 2026 once setRate has pushed
     * currentRate above 1000; false otherwise.
     */
    public final boolean canAct()
    {
        if (((this.stateCode != 2025 && this.stateCode != 2026 && this.stateCode != 2020 && this.stateCode != 2014 && this.stateCode != 2013) || this.currentRate <= 1000) && this.stateCode != 4000)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * False only for 30000, 20000, 10000, 6020 and 6010, which checkState treats as interruptible;
     * every other code, 40000 included, gives true.
     */
    public final boolean isTimed()
    {
        if (this.stateCode == 40000)
        {
            return true;
        }
        else if (this.stateCode == 30000 || this.stateCode == 20000 || this.stateCode == 10000 || this.stateCode == 6020 || this.stateCode == 6010)
        {
            return false;
        }
        return true;
    }

    /**
     * Drops the ranges whose flag is false and renumbers the code map to the packed indices.
     */
    public static final void compact(boolean[] present)
    {
        if (compacted)
        {
            return;
        }
        // Counts the missing ranges so that packed has room for exactly the kept rows.
        int missingCount = 0;

        for (int i = 0; i < present.length; ++i)
        {
            if (!present[i])
            {
                ++missingCount;
            }
        }

        int skipped = 0;
        // present[k] describes ranges row k + 1, since row 0 is the sentinel.
        int[][] packed = new int[ranges.length - missingCount][2];
        packed[0][0] = -1;
        packed[0][1] = -1;

        nextRange:
        for (int i = 1; i < packed.length; ++i)
        {
            // Example with four rows and present {true, false, true}: at i = 1, row 1 is kept. At
            // i = 2, row 2 is flagged false, so skipped becomes 1, row 3 is copied into packed row
            // 2, and codeMap entries pointing at 3 become 2.
            packed[i][0] = ranges[i + skipped][0];
            packed[i][1] = ranges[i + skipped][1];

            while (true)
            {
                // Rows past the end of present count as kept.
                if (i + skipped - 1 >= present.length || present[i + skipped - 1])
                {
                    for (int j = 0; j < codeMap.length; ++j)
                    {
                        // Each kept row's old index is rewritten to its packed index in codeMap,
                        // so frame lookups through codeMap stay valid.
                        if (codeMap[j][0] == i + skipped)
                        {
                            codeMap[j][0] = (short)i;
                        }
                    }
                    continue nextRange;
                }

                ++skipped;
                packed[i][0] = ranges[i + skipped][0];
                packed[i][1] = ranges[i + skipped][1];
            }
        }

        ResourceLoader.release(ranges);
        ranges = packed;
        compacted = true;
    }

    public final int getRangeStart()
    {
        // Looks up the range of the frame at the current position. position must index frameLists.
        return ranges[this.frameLists[this.position]][0];
    }

    /**
     * Same lookup as getRangeStart, but returns the end column.
     */
    public final int getRangeEnd()
    {
        return ranges[this.frameLists[this.position]][1];
    }

    /**
     * Returns -1 when there is no sequence or position is past its end.
     */
    public final int getSequenceValue()
    {
        if (this.sequence != null && this.position < this.sequence.length)
        {
            return this.sequence[this.position];
        }

        return -1;
    }

    /**
     * Scans from the current frame onward for the first frame that has a mapping and has not been
     * consumed by markUsed; returns -1 if there is none.
     */
    public final byte nextAvailableIndex()
    {
        for (int i = this.position; i < this.mappedIndices.length; ++i)
        {
            if (this.availableIndices[i] != -1)
            {
                return (byte)i;
            }
        }

        return -1;
    }

    /**
     * Asks the sprite about the frame just before the next available one, passing preOffset
     * through; the result is narrowed to a byte, and -1 means no frame is available.
     */
    public final byte queryNext(int preOffset)
    {
        byte index;
        return (index = this.nextAvailableIndex()) != -1 ? (byte)this.sprite.remainingTicks(index - 1, preOffset) : -1;
    }

    /**
     * Same query for the sprite's last frame, whether or not it is available.
     */
    public final byte queryLast(int preOffset)
    {
        return (byte)this.sprite.remainingTicks(this.sprite.getFrameCount() - 1, preOffset);
    }

    /**
     * scaledBase scaled by the per-mille rate: 7 at rate 800 gives 7 * 800 / 1000 = 5.
     */
    public final byte getScaledBase()
    {
        return (byte)(this.scaledBase * this.currentRate / 1000);
    }

    /**
     * Maps rawRate 500 to 1000, then caps the rate at what energy can pay. For example, rawRate
     * 700 gives 1200; with energy 100 and threshold 125 the cap is 100 * 1000 / 125 = 800, so the
     * rate becomes 800 and getCost returns 100. With threshold 0 the cap is 0, so the rate becomes
     * 0.
     */
    public final void setRate(int rawRate)
    {
        this.currentRate = 1000 + (rawRate - 500);
        int maxScale = 0;
        if (this.threshold > 0)
        {
            maxScale = this.player.energy * 1000 / this.threshold;
        }
        // Because the rate never exceeds energy * 1000 / threshold, the cost from getCost never
        // exceeds a non-negative energy.
        this.currentRate = Math.min(this.currentRate, maxScale);

        this.appliedRate = this.currentRate;
    }

    /**
     * The full threshold at rate 1000, scaled per mille otherwise and truncated toward zero.
     */
    public final short getCost()
    {
        return (short)(this.threshold * this.appliedRate / 1000);
    }

    /**
     * Counts frames that have a mapping, including ones already consumed by markUsed, since it
     * reads mappedIndices.
     */
    public final short countAvailable()
    {
        short count = 0;

        for (int i = 0; i < this.mappedIndices.length; ++i)
        {
            if (this.mappedIndices[i] != -1)
            {
                ++count;
            }
        }

        return count;
    }

    /**
     * True when the tens digit is 1: 6010 and 2013 qualify, 4121 does not.
     */
    public final boolean isTenSeries()
    {
        if (this.stateCode % 100 / 10 * 10 == 10)
        {
            return true;
        }

        return false;
    }

    /**
     * True when the units digit is odd, as in 2013; 2020 does not qualify.
     */
    public final boolean isOdd()
    {
        if (this.stateCode % 10 % 2 == 1)
        {
            return true;
        }

        return false;
    }

    public final boolean isAtFinalPosition()
    {
        if (this.position == this.finalPosition)
        {
            return true;
        }

        return false;
    }

    /**
     * Units digit 1 or 3 gives 1, and 2 gives 2. Digit 0 gives 0 because Java's remainder of -1 by
     * 2 is -1, so 6020 yields (0 - 1) % 2 + 1 = 0.
     */
    public final int getPhase()
    {
        return (this.stateCode % 10 - 1) % 2 + 1;
    }

    /**
     * For the 4000 series, returns 10 when the sprite's frame index equals the range index of code
     * 2 or 3, and 20 otherwise. Other codes return the tens digit times ten, so 6021 gives 20.
     */
    public final int getDifficulty()
    {
        if (this.stateCode / 1000 * 1000 == 4000)
        {
            if (this.sprite.getFrameIndex() == codeMap[this.codeTwo][0] || this.sprite.getFrameIndex() == codeMap[this.codeThree][0])
            {
                return 10;
            }

            return 20;
        }
        else
        {
            return this.stateCode % 100 / 10 * 10;
        }
    }

    /**
     * Reduces the code to its hundreds group, so 4121 becomes 4100, and looks that group up in
     * majorCodes.
     */
    public final boolean isMajorCode()
    {
        int group = this.stateCode / 100 * 100;

        for (int i = 0; i < majorCodes.length; ++i)
        {
            if (group == majorCodes[i])
            {
                return true;
            }
        }

        return false;
    }

    /**
     * True for codes 6000 to 6099.
     */
    public final boolean isGroupSix()
    {
        if (this.stateCode / 100 * 100 == 6000)
        {
            return true;
        }

        return false;
    }

    /**
     * Releases the charge and pays its cost.
     */
    public final void release()
    {
        this.releaseCharge(true);
    }

    /**
     * Acts only while charged, so repeated calls deduct at most once per load; with payCost false
     * the charge is dropped without taking energy.
     */
    public final void releaseCharge(boolean payCost)
    {
        if (this.charged)
        {
            this.charged = false;

            if (!this.free && payCost)
            {
                this.player.setEnergy((short)(this.player.energy - this.getCost()));
            }
        }
    }

    /**
     * Deducts the cost whether or not the action is charged, unless free is set.
     */
    public final void chargeCost()
    {
        if (!this.free)
        {
            this.player.setEnergy((short)(this.player.energy - this.getCost()));
        }
    }

    public final void advanceTo(int postOffset)
    {
        if (this.blocked)
        {
            return;
        }

        // While charged, the sprite stops advancing once its frame index equals finalPosition, so
        // the action holds until releaseCharge clears charged.
        if (!this.charged)
        {
            this.sprite.advance(postOffset);
        }
        else if (this.sprite.frameIndex != this.finalPosition)
        {
            this.sprite.advance(postOffset);
        }

        // Non-looping modes fall back to the idle code 30000 when the sprite reports it has
        // finished; mode 0 states keep playing.
        if (this.mode != 0 && this.sprite.finished)
        {
            this.setState(30000, 0);
        }

        // Read after the possible reset, so position matches the sprite's frame in either case.
        this.position = this.sprite.frameIndex;
    }

    /**
     * position must index availableIndices; once marked, the frame is skipped by
     * nextAvailableIndex.
     */
    public final void markUsed()
    {
        this.availableIndices[this.position] = -1;
    }

    /**
     * Hands the arrays to ResourceLoader and drops the sprite and player references, so the object
     * cannot be used afterward.
     */
    public final void clear()
    {
        ResourceLoader.release(this.mappedIndices);
        this.mappedIndices = null;
        ResourceLoader.release(this.frameLists);
        this.frameLists = null;
        ResourceLoader.release(this.scratchTable);
        this.scratchTable = null;
        ResourceLoader.release(this.availableIndices);
        this.availableIndices = null;
        ResourceLoader.release(this.codes);
        this.codes = null;
        this.sprite.clear();
        this.sprite = null;
        this.player = null;
        ResourceLoader.release(this.sequence);
        this.sequence = null;
    }
}
