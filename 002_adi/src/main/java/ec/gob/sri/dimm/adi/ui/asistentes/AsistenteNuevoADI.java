/*
 * Wizard for a new ADI annex. One page fills an InfBasicaNuevoAxeAdi with basic declaration data.
 * On finish those values are copied into a new DividendoMaster, which is initialized and opened in
 * the ADI editor. A failure to open the editor is logged and shown, and the wizard stays open.
 */
package ec.gob.sri.dimm.adi.ui.asistentes;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.InfBasicaNuevoAxeAdi;
import ec.gob.sri.dimm.adi.ui.Activator;
import ec.gob.sri.dimm.adi.ui.asistentes.paginas.NuevoAnexoInfBasicaADI;
import ec.gob.sri.dimm.adi.ui.editores.InputEditorADI;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.ui.asistentes.AsistenteBase;

import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

/**
 * <b> Nuevo Anexo Información Básica ADI.</b>
 */
public class AsistenteNuevoADI extends AsistenteBase implements INewWizard {

	/**El modelo de datos a editar*/
	private InfBasicaNuevoAxeAdi modeloDatos;
	
	/**Pagina de ingreso de informacion basica*/
	private NuevoAnexoInfBasicaADI paginaNuevoAnexoInformacionB;
	
	/**
	 * Crea un asistente para crear un nuevo anexo ADI.
	 */
	public AsistenteNuevoADI() {
		super();
		
	}

	@Override
	public void addPages() {
		modeloDatos = new InfBasicaNuevoAxeAdi();		
		paginaNuevoAnexoInformacionB = new NuevoAnexoInfBasicaADI();
		// The page gets the same model object that performFinish reads, so what the user enters on
		// the page is what finish copies. It is set before the page initializes its values.
		paginaNuevoAnexoInformacionB.setModeloDatos(this.modeloDatos);
		paginaNuevoAnexoInformacionB.inicializarModeloValores();
		addPage(paginaNuevoAnexoInformacionB);	
	}

	@Override
	public boolean performFinish() {
		DividendoMaster modeloDividendo = new DividendoMaster();
		
		// Year, informant type, identification type, identification and business name are copied
		// one field at a time from the page model.
		modeloDividendo.getDatosDeclaAdi().setAnio(this.modeloDatos.getDatosDeclaracionaAdi().getAnio());
		modeloDividendo.getDatosDeclaAdi().setTipoDeInformante(this.modeloDatos.getDatosDeclaracionaAdi().getTipoDeInformante());
		modeloDividendo.getDatosDeclaAdi().setTipoIdentificacion(this.modeloDatos.getDatosDeclaracionaAdi().getTipoIdentificacion());
		modeloDividendo.getDatosDeclaAdi().setIdRazonSocial(this.modeloDatos.getDatosDeclaracionaAdi().getIdRazonSocial());
		modeloDividendo.getDatosDeclaAdi().setRazonSocial(this.modeloDatos.getDatosDeclaracionaAdi().getRazonSocial());
		
		// Called after the header fields have been copied.
		modeloDividendo.inicializar();
		
		InputEditorADI datosInput;
		try {
			// Unlike the import wizard, the identification goes in the first argument and the
			// fourth is an empty string.
			datosInput = new InputEditorADI(
					this.modeloDatos.getDatosDeclaracionaAdi().getIdRazonSocial(),
					this.modeloDatos.getDatosDeclaracionaAdi().getAnio(),
					"00",
					"",
					this.modeloDatos.getDatosDeclaracionaAdi().getTipoIdentificacion(),
					this.modeloDatos.getDatosDeclaracionaAdi().getTipoDeInformante()
					);
			datosInput.setModeloDatos(modeloDividendo);

			IWorkbenchPage page = this.getActivePage();

			// A PartInitException here returns false, keeping the wizard open.
			page.openEditor(datosInput, "ec.gob.sri.dimm.adi.ui.editores.EditorADI");
		} catch (PartInitException e) {
			PluginLogger.logError("Error inesperado: ", Activator.PLUGIN_ID, e);
			mostrarError("Se ha producido un error al abrir el editor.");
			return false;
		}

		// true closes the wizard once the editor is open.
		return true;
	}
}
