package net.minecraft;

/** Stand-in for Minecraft's EntityRenderState: what an entity is drawn from. */
public class class_10017 {
}
