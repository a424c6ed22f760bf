public final class SlotAllocator implements Updatable, ConstantsHolder {
  static long freeSlots = 0L;
  static long usedSlots = 0L;
  static int lastSlot = 0;

  static boolean acquireSlot(boolean filtered) {
    if (freeSlots <= 0L) return false;
    if (EffectPlayer.playState == 32 || EffectPlayer.playState == 24) return false;
    int slot = ByteCodec.findSetBit(freeSlots, 0);
    while (slot != -1) {
      if (!filtered
          || "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0".charAt(slot) == '\u0001') {
        freeSlots &= ~(1L << slot);
        usedSlots |= 1L << slot;
        lastSlot = slot;
        SaveState.transferState(Config.stateId, true, false);
        EffectPlayer.setState(32);
        return true;
      }
      slot = ByteCodec.findSetBit(freeSlots, slot + 1);
    }
    return false;
  }
}
