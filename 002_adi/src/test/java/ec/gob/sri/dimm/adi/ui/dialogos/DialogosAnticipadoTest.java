/*
 * Tests for the dialogs that capture advance dividends. One dialog holds the shareholder record
 * and the other holds one of its detail lines. Each test runs inside SoporteDialogos.enReino,
 * which supplies a workbench site, and starts from a fresh annex for 2023. A dialog is built,
 * given its model, initialised and then opened with abrir. aceptar reports whether pressing OK
 * closed the shell. After a successful accept, the test adds the record to the annex itself, the
 * way the page would. Only then are the derived descriptions and amounts on the stored object
 * checked.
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
import ec.gob.sri.dimm.adi.modelo.obj.anticipado.DetalleAnticipado;
import ec.gob.sri.dimm.adi.modelo.obj.anticipado.DividendoAnticipado;
import ec.gob.sri.dimm.adi.ui.SoporteAsistentes;
import ec.gob.sri.dimm.adi.ui.SoporteUI;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPartSite;
import org.junit.Test;

/**
 * Dividendos anticipados: el diálogo del accionista no acepta datos vacíos, su registro completo
 * entra al anexo y, con beneficiario efectivo, se vuelve a aceptar al editarlo sin cambios; el del
 * detalle calcula las retenciones del monto y exige una fecha del año del anexo.
 */
public class DialogosAnticipadoTest {

	/**
	 * An empty record must fail on the first required field, the identification type. Once the
	 * identification type, number and beneficiary type are filled in, the record is accepted and
	 * then added to the annex.
	 */
	@Test
	public void accionistaVacioRechazadoYCompletoAgregado() throws Exception {
		SoporteDialogos.enReino(sitio -> {
			DividendoMaster anexo = SoporteDialogos.anexo();
			DividendoAnticipado accionista = new DividendoAnticipado();
			DialogoDatosAccionista dialogo = abrir(dialogo(sitio, anexo, accionista, false));

			// aceptar returns false while the shell is still open, which means validation kept the
			// dialog up.
			assertFalse(aceptar(dialogo));
			assertEquals("Debe seleccionar el tipo de identificación.", dialogo.getErrorMessage());

			elegir(dialogo, "cvTipoIdentificacion", "C");
			escribir(dialogo, "txtIdentificacion", "1710034065");
			elegir(dialogo, "cvtipoBeneficiario", "01");
			assertTrue(dialogo.getErrorMessage(), aceptar(dialogo));
			anexo.agregarDiviAnticipado(accionista);

			// No country combo was touched in this test, yet the stored record reports ECUADOR as
			// the country of residence alongside beneficiary type 01.
			assertEquals("ECUADOR", anexo.getDiviAnticipado().get(0).getDescripcionPaisResidencia());
			assertEquals("PERSONA NATURAL RESIDENTE EN ECUADOR", anexo.getDiviAnticipado().get(0).getDesTipoBeneficiario());
		});
	}

	/**
	 * A foreign identification with beneficiary type 09 also fills in residence, fiscal regime and
	 * effective-beneficiary fields. A copy of the accepted record is then reopened with editando
	 * set to true. It must be accepted even though the list handed to the dialog already holds the
	 * original with the same data.
	 */
	@Test
	public void accionistaConBeneficiarioEfectivoSeEditaSinCambios() throws Exception {
		SoporteDialogos.enReino(sitio -> {
			DividendoMaster anexo = SoporteDialogos.anexo();
			DividendoAnticipado accionista = new DividendoAnticipado();
			DialogoDatosAccionista dialogo = abrir(dialogo(sitio, anexo, accionista, false));
			elegir(dialogo, "cvTipoIdentificacion", "E");
			escribir(dialogo, "txtIdentificacion", "AB123456");
			elegir(dialogo, "cvtipoBeneficiario", "09");
			elegir(dialogo, "cvPaisResidencia", "840");
			// The combo is checked through its visible text, so choosing code 840 must show the
			// country name rather than the code.
			assertEquals("ESTADOS UNIDOS", ((ComboViewer) SoporteAsistentes.campo(dialogo, "cvPaisResidencia")).getCombo().getText());
			elegir(dialogo, "cvRegimenFiscal", "01");
			elegir(dialogo, "cvTipoIdBeneficiarioEfectivo", "C");
			escribir(dialogo, "txtNumeroIdBeneficiario", "1710034065");
			assertTrue(dialogo.getErrorMessage(), aceptar(dialogo));
			anexo.agregarDiviAnticipado(accionista);

			// The edit dialog works on the copy from crearCopiaEdicion, not on the object already
			// stored in the annex. The last assertion checks that the effective-beneficiary number
			// survives initialising and accepting that copy.
			DividendoAnticipado copia = accionista.crearCopiaEdicion();
			dialogo = abrir(dialogo(sitio, anexo, copia, true));
			assertTrue(dialogo.getErrorMessage(), aceptar(dialogo));
			assertEquals("1710034065", copia.getNumIdBeneficiario());
		});
	}

	/**
	 * The detail dialog must derive the tax values from the amount alone. It must also reject a
	 * date that falls outside the 2023 annex year.
	 */
	@Test
	public void detalleCalculaRetencionesYRechazaFechaDeOtroAnio() throws Exception {
		SoporteDialogos.enReino(sitio -> {
			DividendoMaster anexo = SoporteDialogos.anexo();
			DividendoAnticipado accionista = new DividendoAnticipado();
			// The shareholder gets beneficiary type 01 and joins the annex before any detail is
			// created for it.
			accionista.setTipoBeneficiario("01");
			anexo.agregarDiviAnticipado(accionista);

			DetalleAnticipado detalle = nuevoDetalle(accionista);
			DialogoInformacionDivi dialogo = abrir(dialogo(sitio, detalle));
			escribir(dialogo, "txtMontoDiviAnt", "1000");
			assertTrue(dialogo.getErrorMessage(), aceptar(dialogo));
			accionista.agregarInformacion(detalle);
			// Worked example: an amount of 1000 at the expected rate of 22.00 gives a retention of
			// 220.00. The base is 1000 + 220 = 1220.00. The date 01/01/2023 is the initial date
			// that inicializar gives the detail.
			assertEquals("01/01/2023 22.00 220.00 1220.00", detalle.getFechaDividendoString() + " "
					+ detalle.getTarifaRetencion() + " " + detalle.getValorRetCT() + " " + detalle.getBaseImpRetAccion());

			dialogo = abrir(dialogo(sitio, nuevoDetalle(accionista)));
			// The date widget is found by its type in the shell. A Selection event is then fired
			// by hand so the dialog's listeners see the new date.
			CDateTime fecha = (CDateTime) SoporteUI.buscar(dialogo.getShell(), CDateTime.class::isInstance);
			// 31 December 2022 is the last day before the annex year, so this amount of 500 must
			// be refused because of the date.
			fecha.setSelection(new GregorianCalendar(2022, Calendar.DECEMBER, 31).getTime());
			fecha.notifyListeners(SWT.Selection, new Event());
			escribir(dialogo, "txtMontoDiviAnt", "500");
			assertFalse(aceptar(dialogo));
			assertEquals("El año del préstamo debe ser igual al año del período informado", dialogo.getErrorMessage());
		});
	}

	/**
	 * The model has to be set before inicializarModeloValores. The dialog is returned unopened,
	 * and the caller wraps the call in abrir.
	 */
	private static DialogoDatosAccionista dialogo(IWorkbenchPartSite sitio, DividendoMaster anexo,
			DividendoAnticipado accionista, boolean editando) {
		DialogoDatosAccionista dialogo = new DialogoDatosAccionista(sitio, anexo.getDiviAnticipado(), editando);
		dialogo.setModeloDatos(accionista);
		dialogo.inicializarModeloValores();
		return dialogo;
	}

	/** Un detalle nuevo, como lo crea la página: con su accionista y la fecha inicial del año. */
	private static DetalleAnticipado nuevoDetalle(DividendoAnticipado accionista) {
		// The owner is set before inicializar. The assertion in the detail test expects the
		// resulting date to be the first day of the annex year.
		DetalleAnticipado detalle = new DetalleAnticipado();
		detalle.setPropietario(accionista);
		detalle.inicializar();
		return detalle;
	}

	private static DialogoInformacionDivi dialogo(IWorkbenchPartSite sitio, DetalleAnticipado detalle) {
		// The dialog receives the owner's list of detail lines. The cast is needed because
		// getPropietario is read back through a wider type.
		DialogoInformacionDivi dialogo = new DialogoInformacionDivi(sitio,
				((DividendoAnticipado) detalle.getPropietario()).getInformacion(), false);
		dialogo.setModeloDatos(detalle);
		dialogo.inicializarModeloValores();
		return dialogo;
	}
}
