package com.example.magictools;

/**
 * Empty final class with no members; it cannot be subclassed.
 */
public final class R$array {}
