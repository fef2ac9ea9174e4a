/*
 * Tests for the two dialogs that capture dividends received from abroad. One holds the foreign
 * company record and the other holds its detail lines. Both follow the same sequence: build, set
 * the model, inicializarModeloValores, abrir, fill the fields, then aceptar. The shared helper
 * llenar fills a detail with fixed values, so two calls produce identical details. That is how the
 * duplicate check is exercised against the list the dialog receives.
 */
package ec.gob.sri.dimm.adi.ui.dialogos;

import static ec.gob.sri.dimm.adi.ui.SoporteUI.abrir;
import static ec.gob.sri.dimm.adi.ui.SoporteUI.elegir;
import static ec.gob.sri.dimm.adi.ui.SoporteUI.escribir;
import static ec.gob.sri.dimm.adi.ui.dialogos.SoporteDialogos.aceptar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.percibido.DetalleExterior;
import ec.gob.sri.dimm.adi.modelo.obj.percibido.DividendoExterior;

import org.eclipse.ui.IWorkbenchPartSite;
import org.junit.Test;

/**
 * Dividendos del exterior: el diálogo de la sociedad no acepta datos vacíos y, completo, su registro
 * entra al anexo con las descripciones del catálogo; el del detalle no acepta uno ya registrado y
 * conserva el convenio elegido.
 */
public class DialogosExteriorTest {

	/**
	 * An empty company record must fail on the identification type. Once complete, it is accepted,
	 * and after it is added to the annex its fields come back as descriptions and formatted
	 * amounts.
	 */
	@Test
	public void sociedadVaciaRechazadaYCompletaAgregada() throws Exception {
		SoporteDialogos.enReino(sitio -> {
			DividendoMaster anexo = SoporteDialogos.anexo();
			DividendoExterior sociedad = new DividendoExterior();
			// The company is linked to its annex before the dialog is built.
			sociedad.setPropietario(anexo);
			DialogoDatosSociedad dialogo = new DialogoDatosSociedad(sitio, anexo.getDiviExterior(), false);
			dialogo.setModeloDatos(sociedad);
			dialogo.inicializarModeloValores();
			abrir(dialogo);

			assertFalse(aceptar(dialogo));
			assertEquals("Debe seleccionar el tipo de Identificación.", dialogo.getErrorMessage());

			elegir(dialogo, "cvTipoIdent", "E");
			// The number is typed with a lowercase x, but the stored value read later is
			// X99887766, so it comes back upper-cased.
			escribir(dialogo, "txtNumIdent", "x99887766");
			elegir(dialogo, "cvPaisResidencia", "840");
			elegir(dialogo, "cvRegFiscal", "02");
			escribir(dialogo, "txtUtilidadGravadaPais", "5000");
			escribir(dialogo, "txtImpuestoPagadoPais", "500");
			assertTrue(dialogo.getErrorMessage(), aceptar(dialogo));
			anexo.agregarDiviExterior(sociedad);

			DividendoExterior agregada = anexo.getDiviExterior().get(0);
			// Worked example: fiscal regime 02 is shown as NO, and the amounts 5000 and 500 come
			// back with two decimals as 5000.00 and 500.00.
			assertEquals("X99887766 ESTADOS UNIDOS NO 5000.00 500.00", agregada.getNumeroIdent() + " "
					+ agregada.getDesPaisResid() + " " + agregada.getDesRegFiscal() + " "
					+ agregada.getUtilidadPaisResid() + " " + agregada.getImpuestoPaisResid());
		});
	}

	/**
	 * One detail is registered through the dialog. A second detail filled with exactly the same
	 * values is then refused, because sociedad.getDetalle(), the list given to the dialog, already
	 * contains the first.
	 */
	@Test
	public void detalleYaRegistradoRechazado() throws Exception {
		SoporteDialogos.enReino(sitio -> {
			DividendoExterior sociedad = new DividendoExterior();
			// Only the link between the company and a fresh annex is needed here, so the annex
			// reference is not kept.
			SoporteDialogos.anexo().agregarDiviExterior(sociedad);
			registrar(sitio, sociedad);
			// llenar never touches the treaty combo, so the registered detail reports NO for it.
			assertEquals("NO", sociedad.getDetalle().get(0).getDesAplicaConvenio());

			DialogoDetalleDiviExterior dialogo = llenar(sitio, sociedad, new DetalleExterior());
			assertFalse(aceptar(dialogo));
			assertEquals("El detalle del dividendo del exterior ya se encuentra registrado.", dialogo.getErrorMessage());
		});
	}

	/**
	 * Choosing treaty code 01 and typing the amount again afterwards must still leave 01 in the
	 * detail model once it is accepted.
	 */
	@Test
	public void convenioElegidoSeConserva() throws Exception {
		SoporteDialogos.enReino(sitio -> {
			DividendoExterior sociedad = new DividendoExterior();
			SoporteDialogos.anexo().agregarDiviExterior(sociedad);
			DetalleExterior detalle = new DetalleExterior();
			DialogoDetalleDiviExterior dialogo = llenar(sitio, sociedad, detalle);
			elegir(dialogo, "cvAplicaConv", "01");
			escribir(dialogo, "txtValorDivi", "1000");
			assertTrue(dialogo.getErrorMessage(), aceptar(dialogo));
			assertEquals("01", detalle.getAplicaConvenio());
		});
	}

	/** Registra un detalle por el diálogo, como lo hace la página. */
	private static void registrar(IWorkbenchPartSite sitio, DividendoExterior sociedad) throws Exception {
		DetalleExterior detalle = new DetalleExterior();
		DialogoDetalleDiviExterior dialogo = llenar(sitio, sociedad, detalle);
		assertTrue(dialogo.getErrorMessage(), aceptar(dialogo));
		sociedad.agregarDetalle(detalle);
	}

	/**
	 * The owner is set first and the dialog is opened before any field is written. The dialog is
	 * returned without being accepted, so callers can change fields before pressing OK.
	 */
	private static DialogoDetalleDiviExterior llenar(IWorkbenchPartSite sitio, DividendoExterior sociedad,
			DetalleExterior detalle) throws Exception {
		detalle.setPropietario(sociedad);
		DialogoDetalleDiviExterior dialogo = new DialogoDetalleDiviExterior(sitio, sociedad.getDetalle(), false);
		dialogo.setModeloDatos(detalle);
		dialogo.inicializarModeloValores();
		abrir(dialogo);
		elegir(dialogo, "cvRelacSociedad", "02");
		escribir(dialogo, "txtPartPersSocResi", "25");
		escribir(dialogo, "txtValorDivi", "1000");
		// The values are consistent with each other: a 5 percent rate on 1000 gives the 50
		// retained.
		escribir(dialogo, "txtTarifaDeRetencin", "5");
		escribir(dialogo, "txtMontoRetenido", "50");
		return dialogo;
	}
}
