/*
 * Generates the summary slip for the sample annex and reads it back as UTF-8 HTML. It then checks
 * the informant's name, identification and year, and the exact distributed-dividends row.
 */
package ec.gob.sri.dimm.adi.validacion.talon;

import static org.junit.Assert.assertTrue;

import ec.gob.sri.dimm.adi.validacion.AnexoPrueba;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * El talón resumen lleva los datos del informante y los totales de cada módulo.
 */
public class TalonResumenADITest {

	@Test
	public void talonConInformanteYTotales() throws IOException {
		File talon = new TalonResumenADI().generarTalonResumen(AnexoPrueba.crear());
		try {
			String html = new String(Files.readAllBytes(talon.toPath()), StandardCharsets.UTF_8);
			// The name is matched in its HTML-escaped form, with & written as &amp;.
			assertTrue(html, html.contains("COMERCIAL ANDINA &amp; CIA"));
			assertTrue(html, html.contains("1790011674001"));
			assertTrue(html, html.contains("2020"));
			assertTrue(html, html.contains("<td>Dividendos distribuidos</td><td class=\"v\">1</td><td class=\"v\">1</td>"
					+ "<td class=\"v\">600.00</td><td class=\"v\">60.00</td>"));
		} finally {
			// Runs in finally so the generated file is removed even when an assertion fails.
			talon.delete();
		}
	}
}
