package com.github.zentanex.textcounter;

public final class R {
    public static final class attr {
        public static final int autoStart = 0x7f0100ec;
        public static final int endValue = 0x7f0100ea;
        public static final int formatText = 0x7f0100eb;
        public static final int incrementValue = 0x7f0100e8;
        public static final int prefix = 0x7f0100e5;
        public static final int startValue = 0x7f0100e9;
        public static final int suffix = 0x7f0100e6;
        public static final int timeInterval = 0x7f0100e7;
        public static final int type = 0x7f0100ed;
    }
    public static final class id {
        public static final int both = 0x7f070020;
        public static final int decimal = 0x7f07001f;
        public static final int integer = 0x7f07001e;
    }
    public static final class styleable {
        public static final int[] CounterView = { 
            0x0101014f, 
            0x7f0100e5, 0x7f0100e6, 0x7f0100e7, 0x7f0100e8, 
            0x7f0100e9, 0x7f0100ea, 0x7f0100eb, 0x7f0100ec, 
            0x7f0100ed
        };
        public static final int CounterView_android_text = 0;
        public static final int CounterView_autoStart = 8;
        public static final int CounterView_endValue = 6;
        public static final int CounterView_formatText = 7;
        public static final int CounterView_incrementValue = 4;
        public static final int CounterView_prefix = 1;
        public static final int CounterView_startValue = 5;
        public static final int CounterView_suffix = 2;
        public static final int CounterView_timeInterval = 3;
        public static final int CounterView_type = 9;
    }
}
