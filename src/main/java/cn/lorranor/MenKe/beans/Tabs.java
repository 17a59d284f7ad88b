/*
 * One tab entry: a public name and a userin flag, each also reachable through a get/set pair;
 * userin reads false until set.
 */
package cn.lorranor.MenKe.beans;

public class Tabs {
    public String name;
    public boolean userin;

    public boolean isUserin() {
        return userin;
    }

    public void setUserin(boolean userin) {
        this.userin = userin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
