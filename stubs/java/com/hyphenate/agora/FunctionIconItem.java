package com.hyphenate.agora;

/**
 * Stand-in for the Hyphenate helpdesk SDK's FunctionIconItem (chat service, not rebuilt): the
 * project only names the type, it reads no member.
 */
public class FunctionIconItem {
}
