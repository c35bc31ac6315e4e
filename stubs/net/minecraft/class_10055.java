package net.minecraft;

/** Stand-in for Minecraft's PlayerEntityRenderState: what a player is drawn from. */
public class class_10055 extends class_10017 {
}
