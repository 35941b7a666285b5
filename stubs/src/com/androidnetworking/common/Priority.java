// Small replacement standing in for the Fast Android Networking library: request priority.
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
