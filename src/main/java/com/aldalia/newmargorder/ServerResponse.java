/*
 * Empty interface declaring no methods; implementers take on no members.
 */
package com.aldalia.newmargorder;

public interface ServerResponse {
}
