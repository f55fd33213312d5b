package com.mahfa.dnswitch;

/** Stand-in for the DayNightSwitch library's listener: told when a tap flips the switch. */
public interface DayNightSwitchListener {

    void onSwitch(boolean is_night);
}
