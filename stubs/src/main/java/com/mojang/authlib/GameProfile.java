package com.mojang.authlib;

import java.util.UUID;

/** Stand-in of authlib's player profile: an id and a name. */
public record GameProfile(UUID getId, String getName) {}
