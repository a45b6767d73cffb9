package com.skydoves.medal;

/**
 * r class stub for the {@link R} class.
 */
public final class R {

  private R() {}

  /**
   * styleable class stub for a {@link R.styleable} class.
   */
  public static final class styleable {

    public static final int[] MedalLayout = {
        R.attr.autoStart,
        R.attr.degreeX,
        R.attr.degreeZ,
        R.attr.direction,
        R.attr.loop,
        R.attr.speed,
        R.attr.target,
        R.attr.turn
    };
    public static final int MedalLayout_autoStart = 0;
    public static final int MedalLayout_degreeX = 1;
    public static final int MedalLayout_degreeZ = 2;
    public static final int MedalLayout_direction = 3;
    public static final int MedalLayout_loop = 4;
    public static final int MedalLayout_speed = 5;
    public static final int MedalLayout_target = 6;
    public static final int MedalLayout_turn = 7;

    private styleable() {}
  }

  /**
   * id class stub for a {@link R.id} class.
   */
  public static final class id {

    public static final int children = 2131230851;
    public static final int left = 2131231003;
    public static final int parent = 2131231082;
    public static final int right = 2131231111;

    private id() {}
  }

  /**
   * attr class stub for a {@link R.attr} class.
   */
  public static final class attr {

    public static final int autoStart = 2130903101;
    public static final int degreeX = 2130903307;
    public static final int degreeZ = 2130903308;
    public static final int direction = 2130903312;
    public static final int loop = 2130903537;
    public static final int speed = 2130903636;
    public static final int target = 2130903696;
    public static final int turn = 2130903759;

    private attr() {}
  }
}
