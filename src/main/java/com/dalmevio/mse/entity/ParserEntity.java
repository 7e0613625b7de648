package com.dalmevio.mse.entity;

/** The legacy entities that EntityJsonParser fills from the old API's JSON. */
public interface ParserEntity {
}
