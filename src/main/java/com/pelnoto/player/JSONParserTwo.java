package com.pelnoto.player;

public class JSONParserTwo extends JSONParser {
}
