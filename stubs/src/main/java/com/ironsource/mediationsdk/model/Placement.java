// Stand-in for the IronSource ad SDK's placement: its name.
package com.ironsource.mediationsdk.model;

/**
 * Only a name here; IronSource's Placement also carries the reward's name and amount.
 */
public class Placement {
    public final String name;

    public Placement(String name) {
        this.name = name;
    }
}
