package ec.gob.sri.dimm.adi.ui.editores;

import static org.junit.Assert.assertEquals;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.Dividendo;
import ec.gob.sri.dimm.adi.ui.SoporteAsistentes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.junit.Test;

/**
 * Acciones del editor: "Generar XML" revisa el anexo antes de exportarlo y "Talón Resumen" pide
 * que el anexo se haya exportado.
 */
public class EditorADITest {

	private final List<String> errores = new ArrayList<String>();

	@Test
	public void generarXmlRechazaCabeceraSinDetalleYTalonSinExportar() {
		DividendoMaster anexo = new DividendoMaster();
		anexo.getDatosDeclaAdi().setAnio("2020");
		Dividendo dividendo = new Dividendo();
		dividendo.setNumIdentif("1710034065");
		anexo.agregarDividendo(dividendo);
		List<Action> acciones = editor(anexo).getAccionesGenerales();

		acciones.get(0).run();
		acciones.get(1).run();

		assertEquals(Arrays.asList("El modulo Dividendos Distribuidos posee una cabecera sin detalle",
				"No se puede generar el Talón de Resumen sin haber exportado previamente el Archivo XML"), errores);
	}

	/** El editor sobre el anexo dado, sin abrirlo en el workbench. */
	private EditorADI editor(DividendoMaster anexo) {
		SoporteAsistentes.preferenciasDelWorkbench();
		return new EditorADI() {
			{
				modeloDatos = anexo;
			}

			@Override
			protected void mostrarError(String mensaje) {
				errores.add(mensaje);
			}
		};
	}
}
