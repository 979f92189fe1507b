package com.nf.google;

/**
 * The payload of an "Empty" Play Core event; no handling of it exists.
 */
public class EventPayload {
}
