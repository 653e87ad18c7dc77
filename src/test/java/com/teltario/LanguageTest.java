/*
 * Boots with language tr in config.json and a single crate "Kutu" with id kutu, then checks that
 * screen titles, slot descriptions, chat replies and given item names come out in Turkish. keygive
 * yok gets the not-found reply, while keygive kutu, given by id, hands out the named crate and key
 * items.
 */
package com.teltario;

import static com.teltario.Ui.has;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** "language": "tr" in config.json, read at start, gives the Turkish texts (the other classes start in English). */
class LanguageTest {

    @BeforeAll
    static void boot() {
        Host.clean();
        Host.write("config.json", "{\"language\":\"tr\"}");
        Host.write("crates/kutu.json", "{\"config-version\":3,\"name\":\"Kutu\",\"items\":{}}");
        Host.boot();
    }

    @Test
    void turkishTextsAfterARestart() {
        Host.run("join Ada op", "as Ada /teltario editor", "click Ada 11");
        assertEquals("Kasalar (1/1)", Ui.title("Ada"));
        has(Ui.describe("Ada", 10), "\"Kutu\"", "Shift+Tikla silmek icin");
        has(Host.run("click Ada 10"), "[Ada] [TeltaRio] Envanterine Kutu kasasi eklendi!");
        has(Host.run("as Ada /teltario keygive yok"), "Kasa bulunamadi: yok");
        has(Host.run("as Ada /teltario keygive kutu", "inv Ada"), "\"Kutu Kasasi\"", "\"Kutu Anahtari\"");
        // Clicking slot 26 of the reward generator before a name and command are set gives the
        // refusal text.
        has(Host.run("as Ada /teltario rewardgen", "click Ada 26"), "Once odul adini ve komutunu ayarlayin!");
    }
}
