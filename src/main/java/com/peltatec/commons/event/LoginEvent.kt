package com.peltatec.commons.event

/**
 * Posted when the user asks to log in to Instagram.
 */
class LoginEvent
